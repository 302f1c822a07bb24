package com.quadarix.bobblesdk.core.interfaces

/**
 * Login of the app that hosts the SDKs, as handed out by CrossAppInterface.getLoginInterface().
 */
interface OtherModuleLoginInterface
