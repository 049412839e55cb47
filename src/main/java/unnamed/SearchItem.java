package unnamed;

/**
 * One address of the distributor (fillDistAddress). The country, state and city are ids, matched
 * against the country, state and city lists.
 */
public class SearchItem {

	public String firstName;
	public String lastName;
	public String company;
	public String address1;
	public String email;
	public String phone;
	public int countryId;
	public int stateId;
	public int cityId;
}
