/*
 * Mutable user profile bean with plain getters and setters and no validation: age and sex accept
 * any int, and speciality is kept as one string rather than split.
 */
package com.cyvizo.runstar.merchants.im.entity;

/**
 * 用户名片：jid（即手机号）、昵称、邮件、性别（0 男，1 女）、年龄、专长（逗号分隔）、是否已是好友。
 */
public class UserCard {
	private String jid;
	private String nickName;
	private String email;
	private int sex;
	private int age;
	private String speciality;
	/**
	 * A boolean, unlike the subscription-type string in MyRoster, so it carries no subscription
	 * direction.
	 */
	private boolean rosterType;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public boolean isRosterType() {
		return rosterType;
	}

	public void setRosterType(boolean rosterType) {
		this.rosterType = rosterType;
	}
}
