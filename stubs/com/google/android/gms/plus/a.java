package com.google.android.gms.plus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Replacement for the Play Services plus session (no registry serves Play Services): the values
 * that {@link b} writes to and reads from a Parcel, getters a() to h() in b's field order.
 */
public class a implements Parcelable {

	public static final b CREATOR = new b();

	private final int versionCode;
	private final String accountName;
	private final String[] requestedScopes;
	private final String[] visibleActions;
	private final String[] requiredFeatures;
	private final String packageNameForAuth;
	private final String callingPackageName;
	private final String applicationName;

	public a(int versionCode, String accountName, String[] requestedScopes, String[] visibleActions,
			String[] requiredFeatures, String packageNameForAuth, String callingPackageName, String applicationName) {
		this.versionCode = versionCode;
		this.accountName = accountName;
		this.requestedScopes = requestedScopes;
		this.visibleActions = visibleActions;
		this.requiredFeatures = requiredFeatures;
		this.packageNameForAuth = packageNameForAuth;
		this.callingPackageName = callingPackageName;
		this.applicationName = applicationName;
	}

	public int a() {
		return versionCode;
	}

	public String b() {
		return accountName;
	}

	public String[] c() {
		return requestedScopes;
	}

	public String[] d() {
		return visibleActions;
	}

	public String[] e() {
		return requiredFeatures;
	}

	public String f() {
		return packageNameForAuth;
	}

	public String g() {
		return callingPackageName;
	}

	public String h() {
		return applicationName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		b.a(this, parcel, flags);
	}
}
