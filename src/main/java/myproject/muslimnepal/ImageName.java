/*
 * Mutable holder for a single image name string.
 */
package myproject.muslimnepal;

/**
 * Class holding image names
 *
 */
public class ImageName {
	
	String name;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
