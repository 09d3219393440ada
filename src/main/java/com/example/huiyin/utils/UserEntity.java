/*
 * Reads and writes three strings in the private "user_info" preferences file, under the keys
 * WXAPPID, WXMCH_ID and API_KEY. Getters return the empty string when a key is unset. Each setter
 * writes through one shared editor and commits at once.
 */
package com.example.huiyin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserEntity
{
	private Context mContext;
	private SharedPreferences.Editor setprefs;
	private SharedPreferences getprefs;

	public UserEntity(Context context)
	{
		this.mContext = context;
		// The editor and the reader come from the same file, so a getter sees a value as soon as
		// its setter commits.
		setprefs = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		getprefs = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	public String getWXAPP_ID()
	{
		return getprefs.getString("WXAPPID", "");
	}

	public void setWXAPP_ID(String WXAPPID)
	{
		setprefs.putString("WXAPPID", WXAPPID);
		// commit writes synchronously on the calling thread; its boolean result is ignored.
		setprefs.commit();
	}

	public String getWXMCH_ID()
	{
		return getprefs.getString("WXMCH_ID", "");
	}

	public void setWXMCH_ID(String WXMCH_ID)
	{
		setprefs.putString("WXMCH_ID", WXMCH_ID);
		setprefs.commit();
	}

	public String getWXAPI_KEY()
	{
		// This value is stored under the key API_KEY, without the WX prefix.
		return getprefs.getString("API_KEY", "");
	}

	public void setWXAPI_KEY(String API_KEY)
	{
		setprefs.putString("API_KEY", API_KEY);
		setprefs.commit();
	}
}
