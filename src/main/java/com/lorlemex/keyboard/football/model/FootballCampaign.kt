/*
 * Gives a list of FootballCampaignItem entries its own named type.
 */
package com.lorlemex.keyboard.football.model

class FootballCampaign : ArrayList<FootballCampaignItem>()
