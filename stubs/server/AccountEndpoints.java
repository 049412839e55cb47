// Stand-in backend (see StubServer): the endpoints of this area: sign-in, user details and rights,
// the device's record, notifications, deactivation, passwords and countries (data/account.json).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountEndpoints {
	static void register(StubServer s) {
		// The sample offer pictures OfferActivity shows (placeholders).
		for (String picture : new String[] {"AndroidSRC_SampleImage_1.png", "CodeFeature.jpg"})
			s.register(picture, body -> java.util.Base64.getDecoder().decode(s.data("catalogue").getJSONObject("images").getString("part")));
		s.register("ValidateUser", body -> {
			JSONObject user = userByName(s, s.decrypt(body.optString("sUserName")));
			int id = user != null && password(s, user).equals(s.decrypt(body.optString("sPassword"))) ? user.getInt("ID") : 0;
			return new JSONObject().put("ValidateUserResult", new JSONArray().put(new JSONObject().put("ID", id)));
		});
		s.register("UserDetails", body -> {
			JSONArray rows = new JSONArray();
			JSONObject user = userById(s, s.decrypt(body.optString("ID")));
			if (user != null)
				rows.put(new JSONObject().put("RoleId", user.getInt("RoleId")).put("Code", user.getString("Code"))
						.put("CurrencyId", user.getInt("CurrencyId")).put("UserType", user.getString("UserType"))
						.put("Name", user.getString("Name")).put("CountryId", user.getInt("CountryId"))
						.put("Currency", country(s, user.getInt("CountryId")).getString("CurrencySymbol"))
						// The feedback form mails the administrator under the next feedback number.
						.put("Email", user.getString("Email")).put("AdminEmail", s.data("account").getString("adminEmail"))
						.put("FeedBackNo", "FB-" + user.getInt("ID") + "-" + s.stored("feedback").put(user.getInt("ID")).length()));
			return new JSONObject().put("UserDetailsResult", rows);
		});
		s.register("ModuleRight", body -> {
			JSONArray rows = new JSONArray();
			JSONArray names = s.data("account").getJSONArray("rights");
			JSONArray values = s.data("account").getJSONObject("roles").optJSONArray(s.decrypt(body.optString("RoleId")));
			if (values != null)
				for (int i = 0; i < names.length(); i++)
					rows.put(new JSONObject().put("RightName", names.getString(i)).put("Rights", values.getInt(i)));
			return new JSONObject().put("ModuleRightResult", rows);
		});
		s.register("ForgetPassword", body -> {
			JSONObject user = userByName(s, s.decrypt(body.optString("uname")));
			String email = s.decrypt(body.optString("email"));
			boolean known = user != null && user.getString("Email").equalsIgnoreCase(email.trim());
			if (known)
				s.stored("account.passwordMails").put(new JSONObject().put("ID", user.getInt("ID")).put("Email", email));
			return new JSONArray().put(new JSONObject().put("Message", known
					? "Your password has been sent to " + email.trim() + "."
					: "User name and e-mail do not match."));
		});
		s.register("DeviceInformation", body -> {
			JSONObject device = new JSONObject();
			for (String key : new String[]{"release", "brand", "device", "manufacturer", "model", "imei", "size",
					"fname", "lname", "gcmid", "AppVersion"})
				device.put(key, body.optString(key));
			device.put("mobileno", s.decrypt(body.optString("mobileno")));
			device.put("userid", s.decrypt(body.optString("userid")));
			device.put("actcode", s.decrypt(body.optString("actcode")));
			JSONArray devices = s.stored("account.devices");
			devices.put(device);
			return new JSONArray().put(new JSONObject().put("ID", devices.length()));
		});
		s.register("DistributorId", body -> {
			JSONArray rows = new JSONArray();
			String userId = s.decrypt(body.optString("id"));
			JSONArray distributors = s.data("account").getJSONArray("distributors");
			for (int i = 0; i < distributors.length(); i++) {
				JSONObject d = distributors.getJSONObject(i);
				if (String.valueOf(d.getInt("UserId")).equals(userId))
					rows.put(new JSONObject().put("RoleId", d.getInt("RoleId")).put("Code", d.getString("Code")));
			}
			return new JSONObject().put("DistributorIdResult", rows);
		});
		s.register("DeviceLogout", body -> {
			JSONObject user = userById(s, s.decrypt(body.optString("userid")));
			if (user == null)
				return new JSONArray().put(new JSONObject().put("ID", 0));
			s.stored("account.logouts").put(new JSONObject().put("userid", user.getInt("ID"))
					.put("imei", s.decrypt(body.optString("imei"))));
			return new JSONArray().put(new JSONObject().put("ID", -1));
		});
		s.register("NotificationUpdate", body -> {
			int state = body.optInt("id", -1);
			if (state != 0 && state != 1)
				return new JSONArray().put(new JSONObject().put("Status", 0));
			s.stored("account.notifications").put(new JSONObject().put("imei", s.decrypt(body.optString("imei"))).put("id", state));
			return new JSONArray().put(new JSONObject().put("Status", 1));
		});
		s.register("DeviceDeActivate", body -> {
			if (!body.has("imei"))
				return new JSONArray().put(new JSONObject().put("ID", 0));
			s.stored("account.deactivations").put(new JSONObject().put("imei", s.decrypt(body.optString("imei"))));
			return new JSONArray().put(new JSONObject().put("ID", 1));
		});
		s.register("ChangePassword", body -> {
			JSONObject user = userById(s, s.decrypt(body.optString("userid")));
			String oldPass = s.decrypt(body.optString("Oldpass"));
			String newPass = s.decrypt(body.optString("Newpass"));
			String result;
			if (user == null || !password(s, user).equals(oldPass))
				result = "Old Password Is Incorrect.";
			else if (newPass.isEmpty() || !newPass.equals(s.decrypt(body.optString("Confpass"))))
				result = "New Password And Confirm Password Are Not Same.";
			else {
				s.stored("account.passwords").put(new JSONObject().put("ID", user.getInt("ID")).put("Password", newPass));
				result = "Password Changed Successfully.";
			}
			return new JSONArray().put(new JSONObject().put("ChangeResult", result));
		});
		s.register("CountryList", body -> s.data("account").getJSONArray("countries"));
	}

	static JSONObject userByName(StubServer s, String name) throws Exception {
		JSONArray users = s.data("account").getJSONArray("users");
		for (int i = 0; i < users.length(); i++)
			if (users.getJSONObject(i).getString("UserName").equalsIgnoreCase(name.trim()))
				return users.getJSONObject(i);
		return null;
	}

	static JSONObject userById(StubServer s, String id) throws Exception {
		JSONArray users = s.data("account").getJSONArray("users");
		for (int i = 0; i < users.length(); i++)
			if (String.valueOf(users.getJSONObject(i).getInt("ID")).equals(id))
				return users.getJSONObject(i);
		return null;
	}

	/** The user's password: the last one ChangePassword stored, else the data file's. */
	static String password(StubServer s, JSONObject user) throws Exception {
		String current = user.getString("Password");
		JSONArray changes = s.stored("account.passwords");
		for (int i = 0; i < changes.length(); i++)
			if (changes.getJSONObject(i).getInt("ID") == user.getInt("ID"))
				current = changes.getJSONObject(i).getString("Password");
		return current;
	}

	static JSONObject country(StubServer s, int id) throws Exception {
		JSONArray countries = s.data("account").getJSONArray("countries");
		for (int i = 0; i < countries.length(); i++)
			if (countries.getJSONObject(i).getInt("ID") == id)
				return countries.getJSONObject(i);
		return new JSONObject().put("CurrencySymbol", "");
	}
}
