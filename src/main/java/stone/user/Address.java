/*
 * Holds a postal address as five string fields with getters and setters, a debug string and a
 * field-by-field equality check.
 */
package stone.user;

import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

public class Address{
		
	private String distric;
	private String street;
	private String neighborhood;
	private String doorNumber;
	private String city;
	
	public String getCity(){
		return city;
	}
	public String getDistric() {
		return distric;
	}
	public String getDoorNumber() {
		return doorNumber;
	}
	public String getNeighborhood() {
		return neighborhood;
	}
	public String getStreet() {
		return street;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	public void setDistric(String distric) {
		this.distric = distric;
	}
	/**
	 * Null is stored as the empty string, so getDoorNumber returns non-null after this call. A
	 * freshly built Address still holds null here, and that null does not equal the "" of an
	 * address whose door number was set to null.
	 */
	public void setDoorNumber(String doorNumber) {
		if(doorNumber==null)
			this.doorNumber = "";
		else
			this.doorNumber = doorNumber;
	}
	public void setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	
	@NotNull
	@Override
	public String toString() {
		return "Address{" +
				"distric='" + distric + '\'' +
				", street='" + street + '\'' +
				", neighborhood='" + neighborhood + '\'' +
				", doorNumber='" + doorNumber + '\'' +
				", city='" + city + '\'' +
				'}';
	}
	
	/**
	 * Fields are compared null-safely, so fields of either object may be null.
	 */
	@Override
	public boolean equals(@Nullable Object o) {
		// Null and any object that is not an Address give false, and subclasses pass this check.
		if(!(o instanceof Address)){
			return false;
		}
		
		Address obj = (Address) o;
		return Objects.equals(distric, obj.distric) && Objects.equals(street, obj.street) && Objects.equals(neighborhood, obj.neighborhood) && Objects.equals(doorNumber, obj.doorNumber) && Objects.equals(city, obj.city);
	}
}
