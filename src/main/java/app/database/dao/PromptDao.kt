package app.database.dao

import com.lorlemex.keyboard.keyboardPrompts.models.Prompt

/**
 * Rows of the contextual_prompt table; PromptDaoImpl runs each call on Room's query executor.
 */
interface PromptDao {
    suspend fun getAllPrompts(): List<Prompt>

    suspend fun deleteAll()

    suspend fun insertAll(prompts: ArrayList<Prompt>)
}
