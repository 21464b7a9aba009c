/*
 * Implemented by elements that expose a single Privacy access level.
 */
package at.dominik.coda.type;

public interface PrivacyHolder {

    public Privacy getPrivacy();
    
}
