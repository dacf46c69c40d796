/*
 * Joins three interfaces into one type and adds no members of its own.
 */
package atd.ap;

public interface SdkConfig extends AuthenticationRequestParameters, SdkComponent, SdkChecker {
}
