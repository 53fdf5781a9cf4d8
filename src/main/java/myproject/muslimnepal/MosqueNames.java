/*
 * Plain mutable record pairing a name with its address; both list adapters read their rows from
 * it, and a field stays null until its setter runs.
 */
package myproject.muslimnepal;

/**
 * Class holding a place name and its address
 *
 */
public class MosqueNames {
	
	String nameOfMosque;
	String address;

	public void setNameOfMosque(String mosqueName) {
        this.nameOfMosque = mosqueName;
    }
    
	public String getNameOfMosque() {
		return nameOfMosque;
	}

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress(){
        return address;
    }
	
}
