/*
 * Built-in Type constants; each reports its enum constant name as name and path.
 */
package at.dominik.coda.type;

public enum SimpleTypes implements Type {

    NULL;

    @Override
    public String getName() {
	return name();
    }
}
