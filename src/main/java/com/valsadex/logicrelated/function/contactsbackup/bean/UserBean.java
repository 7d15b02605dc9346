/*
 * Serializable contact record holding a name, an id, phone numbers, lists of phone, email, address
 * and IM entries, and single organization, website, IM and note fields. Equality and hashing rest
 * only on userId. compare1 needs the same id and the same toString (semicolons ignored), and then
 * requires that the other bean's lists hold every non-null phone, email and address entry of this
 * one. compare instead matches on name plus phone digits. The nested info classes loosen equals by
 * ignoring spaces and some symbols, and List.contains in compare1 relies on those equals methods.
 */
package com.valsadex.logicrelated.function.contactsbackup.bean;

import android.util.Log;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人实体
 */
public class UserBean implements Serializable{
	/**
	 * A fixed id keeps Java serialization from rejecting stored instances when the class is
	 * recompiled with a different computed id.
	 */
	private static final long serialVersionUID = 8338895398924888917L;
	private long userId;			// 用户id
	private String userName;	// 联系人姓名
	/**
	 * Has no setter; getPhoneNum hands out this same list, so callers fill it in place.
	 */
	private List<String> phoneNum = new ArrayList<String>();	// 联系人电话号码
	private String avatarDatas;
	private boolean isCheck;	//是否用户选中
	private boolean isShowOrHide = false;
	/**
	 * Starts as an empty string rather than null.
	 */
	private String sortLetters = "";
	
	//contacts 字段扩展信息
	private List<PhoneInfo> phoneList = new ArrayList<UserBean.PhoneInfo>();
	private List<EmailInfo> emailList = new ArrayList<UserBean.EmailInfo>();
	private List<AddressInfo> addressList = new ArrayList<UserBean.AddressInfo>();
	private List<ImInfo> imList = new ArrayList<UserBean.ImInfo>();
	
	//组织字段
	private String company;			//公司
	private int companyType;		//公司的类型（家庭、工作、其他）
	
	//邮件字段
	private int emailType;
	
	private String website;		//网址
	private int websiteType;	//网址的类型（家庭、工作、其他）
	
	private String im;			//即时讯息
	private int imType;			//即时讯息类型
	
	private int mAddressType;//地址来源，格式化地址、街道、邮政编码等
	
	private String address;//地址
	
	private String note;//附注
	
	public List<PhoneInfo> getPhoneList() {
		return phoneList;
	}
	public void setPhoneList(List<PhoneInfo> phoneList) {
		this.phoneList = phoneList;
	}
	public List<EmailInfo> getEmailList() {
		return emailList;
	}
	public void setEmailList(List<EmailInfo> emailList) {
		this.emailList = emailList;
	}
	public List<AddressInfo> getAddressList() {
		return addressList;
	}
	public void setAddressList(List<AddressInfo> addressList) {
		this.addressList = addressList;
	}
	public List<ImInfo> getImList() {
		return imList;
	}
	public void setImList(List<ImInfo> imList) {
		this.imList = imList;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public int getWebsiteType() {
		return websiteType;
	}
	public void setWebsiteType(int websiteType) {
		this.websiteType = websiteType;
	}
	public String getIm() {
		return im;
	}
	public void setIm(String im) {
		this.im = im;
	}
	public int getImType() {
		return imType;
	}
	public void setImType(int imType) {
		this.imType = imType;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public int getCompanyType() {
		return companyType;
	}
	public void setCompanyType(int companyType) {
		this.companyType = companyType;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public List<String> getPhoneNum() {
		return phoneNum;
	}
	
	public String getAvatarDatas() {
		return avatarDatas;
	}
	public void setAvatarDatas(String avatarDatas) {
		this.avatarDatas = avatarDatas;
	}
	
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof UserBean)
			return ((UserBean)o).getUserId() == userId;
		return false;
	}
	
	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits by XORing its high and low halves, so it stays
		// consistent with equals; for example, id (1L<<32)|5 gives 1 XOR 5 = 4.
		return (int) (userId ^ (userId >>> 32));
	}
	
	/**
	 * The check is one-directional: extra entries in userBean's lists don't matter, and empty or
	 * null lists here pass. IM, website and type fields are never compared.
	 */
	public boolean compare1(UserBean userBean){
		
		if (userBean.getUserId() == userId) {
			// toString already drops spaces and "null", so this compares id, name, company and
			// note with semicolons also ignored.
			if (userBean.toString().replace(";", "").equals(toString().replace(";", ""))) {
				//phone
				if (getPhoneList() != null && getPhoneList().size()>0) {
					for (PhoneInfo phoneInfo : getPhoneList()) {
						// contains calls phoneInfo.equals on each stored entry, so numbers
						// differing only in spaces, '#' or '*' still match.
						if (phoneInfo != null && !userBean.getPhoneList().contains(phoneInfo)) {
								return false;
						}
					}
				}
				
				//email	
				if (getEmailList() != null && getEmailList().size()>0) {
					for (EmailInfo emailInfo : getEmailList()) {
						Log.d("emailInfo", "手机emailInfo:----- "+emailInfo);
						if (emailInfo != null) {
							Log.d("emailInfo", "备份EmailList: "+userBean.getEmailList().toString());
							if (!userBean.getEmailList().contains(emailInfo)) {
								return false;
							}
						}
					}
				}
				
				//address
				boolean addressOK = getAddressList() != null && getAddressList().size()>0;
				if (addressOK) {
					for (AddressInfo addressInfo : getAddressList()) {
						Log.d("addressInfo", "手机addressInfo: ----"+addressInfo);
						if (addressInfo != null) {
							Log.d("addressInfo", "备份AddressList: "+userBean.getAddressList().toString());
							if (!userBean.getAddressList().contains(addressInfo)) {
								return false;
							}
						}
					}
				}
			}else {
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true when both names are non-empty and equal and every local number, spaces removed,
	 * occurs as a substring of the other bean's numbers joined together.
	 */
	public boolean compare(UserBean userBean){
		
		
		boolean isSame = false;
		if (userBean != null && !TextUtils.isEmpty(userBean.getUserName()) && !TextUtils.isEmpty(userName)) {
			if (userBean.getUserName().equals(userName)) {
				// Numbers are joined with no separator, so "138 0000" and "555" become
				// "1380000555", and a local "0000" or "0555" is found inside it.
				String otherNumbers = "";
				for (PhoneInfo phoneInfo : userBean.getPhoneList()) {
					otherNumbers += phoneInfo.number;
				}
				
				otherNumbers=otherNumbers.replace(" ", "");
				// 同名且本地每个号码都出现在对方号码中才算相同
				isSame = true;
				for (PhoneInfo phoneInfo : phoneList) {
					isSame = otherNumbers.contains(phoneInfo.number.replace(" ", ""));
					
					if (!isSame) {
						break;
					}
				}
			}
		}
		return isSame;
	}
	@Override
	public String toString() {
		// Null fields become the text "null" here and are then removed along with spaces; id 7,
		// name "Ann Lee" and null company and note give "7AnnLee".
		String toString_str = getUserId()+getUserName()+getCompany()+getNote();
		return toString_str.replace(" ", "").replace("null", "");
	}
	
	/**
	 * 电话信息实体
	 */
	public static class PhoneInfo implements Serializable {
		public String number;
		public String label;
		public int type;
		
		@Override
		public boolean equals(Object o) {
			// Compares numbers after stripping spaces, '#' and '*', so "*12 3#" equals "123". The
			// argument is cast straight to PhoneInfo.
			if (((PhoneInfo)o).number.replace(" ", "").replace("#", "").replace("*", "").equals(number.replace(" ", "").replace("#", "").replace("*", ""))) {
				return true;
			}
			return false;
		}
		@Override
		public String toString() {
			if (number != null) {
				return number;
			}
			return null;
		}
	}
	
	//邮件
	public static class EmailInfo implements Serializable{
		public String email;
		public String label;
		public int type;
		
		@Override
		public boolean equals(Object o) {
			// Emails match when equal after removing spaces.
			if (((EmailInfo)o).email.replace(" ", "").equals(email.replace(" ", ""))) {
				return true;
			}
			return false;
		}
		@Override
		public String toString() {
			if (email != null) {
				return email.replace(" ", "");
			}
			return null;
		}
	} 
	
	//地址
	public static class AddressInfo implements Serializable{
		public String address;
		public String label;
		public int type;
	
		@Override
		public boolean equals(Object o) {
			// Addresses match when equal after removing spaces and newlines, while toString strips
			// only spaces.
			if (((AddressInfo)o).address.replace(" ", "").replace("\n", "").equals(address.replace(" ", "").replace("\n", ""))) {
				return true;
			}
			return false;
		}
	
		@Override
		public String toString() {
			if (address != null) {
				return address.replace(" ", "");
			}
			return null;
		}
	}
	
	//即时讯息
	public static class ImInfo implements Serializable{
		/**
		 * ImInfo has no equals override, so list lookups match it by identity.
		 */
		public String im;
		public String label;
		public int type;
		
		@Override
		public String toString() {
			if (im != null) {
				return im.replace(" ", "");
			}
			return null;
		}
	}
	public boolean isShowOrHide() {
		return isShowOrHide;
	}
	public void setShowOrHide(boolean isShowOrHide) {
		this.isShowOrHide = isShowOrHide;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	
}
