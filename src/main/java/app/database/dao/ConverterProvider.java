/*
 * Declares an interface with no members, which CandidateConverters implements.
 */
package app.database.dao;

public interface ConverterProvider {
}
