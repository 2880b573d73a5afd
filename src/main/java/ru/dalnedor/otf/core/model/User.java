/*
 * Profile data mapped by Gson: phone, name, birthday timestamp, sex, email settings, token and
 * bonus balance. The string fields start empty rather than null, except token. Some accessors
 * normalise their values: getPhoneWithoutPlus strips plus signs, getBirthDay clamps negatives to
 * 0, and getBonusesString formats the balance with the Russian noun form that agrees with the
 * number.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

	@Expose
	@SerializedName("user_phone")
	protected String phone = ""; 

	@Expose
	@SerializedName("name")
	protected String name = "";

	/**
	 * Numeric timestamp as received, with no unit fixed here. The getter never returns a negative
	 * value.
	 */
	@Expose
	@SerializedName("birthday")
	protected long birthDay = 0;

	@Expose
	@SerializedName("sex")
	protected String sex = "";
	
	@Expose
	@SerializedName("bonuses")
	private float bonuses = 0;

	@Expose
	@SerializedName("email")
	protected String email = "";

	@Expose
	@SerializedName("email_notification")
	protected boolean notificationEmail;

	@Expose
	@SerializedName("token")
	protected String token;

	public String getPhone() {
		return phone;
	}
	
	/**
	 * Removes every '+', not only a leading one. It throws NullPointerException if phone was set
	 * to null.
	 */
	public String getPhoneWithoutPlus() {
		return phone.replace("+", "");
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getBirthDay() {
		// Any negative stored value reads as 0, so callers always get a non-negative timestamp.
		if (birthDay < 0) {
			return 0;
		}
		return birthDay;
	}

	public void setBirthDay(long dateTimeServer) {
		this.birthDay = dateTimeServer;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isEmailNotificationsEnabled() {
		return notificationEmail;
	}

	public void setEmailNotificationsEnabled(boolean emailNotify) {
		this.notificationEmail = emailNotify;
	}

	/**
	 * Returns the token string, the same value that getToken returns.
	 */
	public String isToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public float getBonuses() {
		return bonuses;
	}

	public void setBonuses(float bonuses) {
		this.bonuses = bonuses;
	}
    /**
     * Drops the fractional part, then picks the noun form from the trailing digits. 11 to 14 take
     * "баллов"; otherwise a last digit of 1 takes "балл", 2 to 4 take "балла", and the rest take
     * "баллов". For example, 21.7 gives "21 балл", 112 gives "112 баллов" and 3 gives "3 балла". A
     * negative balance keeps its minus sign, and the 11..14 check uses its absolute value.
     */
    public String getBonusesString() {
        String bonusesResult;
        String fixedVal = Integer.toString((int) bonuses);
        char lastChar = fixedVal.charAt(fixedVal.length() - 1);
        // 11..14 take the genitive plural despite their last digit
        int lastTwoDigits = Math.abs((int) bonuses) % 100;
        if (lastTwoDigits >= 11 && lastTwoDigits <= 14) {
            bonusesResult = fixedVal + " баллов";
        }
        else if (lastChar == '1') {
            bonusesResult = fixedVal + " балл";
        }
        else if (lastChar == '2' || lastChar == '3' || lastChar == '4') {
            bonusesResult = fixedVal + " балла";
        }
        else if ((lastChar == '0') || (lastChar == '5') || (lastChar == '6') || (lastChar == '7') || (lastChar == '8') || (lastChar == '9')) {
            bonusesResult = fixedVal + " баллов";
        }
        else {
            bonusesResult = ((int) bonuses) + " баллов";
        }

        return bonusesResult;
    }

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "User{" + "phone='" + phone + '\'' + ", name='" + name + '\'' + ", birthDay=" + birthDay + ", sex='" + sex + '\'' + ", bonuses='" + bonuses + '\'' + ", email='" + email + '\'' + ", token='" + token + '\'' + ", notificationEmail="
				+ notificationEmail + '}';
	}
}
