/*
 * Keeps login credentials, the current user, URL settings, a lecture list and image locations in
 * one app-private SharedPreferences file, turning objects into JSON with Gson. Each setter writes
 * one key and commits synchronously, and the matching getter reads that key back, returning null
 * or "" when nothing was stored. Some setters reuse the editor made in the constructor while
 * others call edit() first.
 */
package com.it.prepbuddies.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.it.prepbuddies.dto.LectureTempDTO;
import com.it.prepbuddies.dto.UrlDTO;
import com.it.prepbuddies.dto.UserDTO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppSession implements AppConstants {

	private static final String SESSION_NAME = "com.it.prepbuddies";

	private static final String APP_DEFAULT_LANGUAGE = "en";

	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor prefsEditor;

	public AppSession(Context context) {
		try {
			mSharedPreferences = context.getSharedPreferences(SESSION_NAME,
									  Context.MODE_PRIVATE);
			// This editor is reused by setUserDTO, setImageUri, setImagePath and setCropImagePath
			// without a fresh edit() call.
			prefsEditor = mSharedPreferences.edit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getLoginId() {
		// The key "getLoginId" is the one setLoginId writes; "" comes back when no id has been
		// saved.
		return mSharedPreferences.getString("getLoginId", "");
	}

	public void setLoginId(String loginId) {
		prefsEditor = mSharedPreferences.edit();
		prefsEditor.putString("getLoginId", loginId);
		prefsEditor.commit();
	}

	public String getPassword() {
		return mSharedPreferences.getString("getPassword", "");
	}

	public void setPassword(String password) {
		prefsEditor = mSharedPreferences.edit();
		prefsEditor.putString("getPassword", password);
		prefsEditor.commit();
	}

	// Only the stored user is removed; login id and password are kept.
	public void clearAppSassion() {
		prefsEditor = mSharedPreferences.edit();
		prefsEditor.remove("userDTO");
		prefsEditor.commit();
	}

	public void setUserDTO(UserDTO userDTO) {
		String json = new Gson().toJson(userDTO);
		prefsEditor.putString("userDTO", json);
		prefsEditor.commit();
	}

	public UserDTO getUserDTO() {
		try {
			String strDTO = mSharedPreferences.getString(
								"userDTO", null);

			// A missing "userDTO" key, as after clearAppSassion, gives null here.
			if (strDTO == null) {
				return null;
			} else {
				// For a non-generic class this Type is the same as UserDTO.class.
				Type collectionType = new TypeToken<UserDTO>() {
				}.getType();
				UserDTO userDTO = new Gson().fromJson(strDTO, collectionType);
				return userDTO;
			}
		}
		catch (NullPointerException e) {
			e.printStackTrace();
			return new UserDTO();
		}
	}

	public void setUrlDto(UrlDTO dto) {
		final SharedPreferences.Editor editor = mSharedPreferences.edit();

		String json = new Gson().toJson(dto);

		editor.putString("urls", json);
		editor.commit();
	}

	public UrlDTO getUrlDto() {

		UrlDTO dto = new UrlDTO();
		String strResponse = mSharedPreferences.getString("urls", null);
		Gson gson = new Gson();
		// Gson returns null for a null string, so an unset "urls" key yields null and the UrlDTO
		// made above is discarded.
		dto = gson.fromJson(strResponse, UrlDTO.class);
		return dto;
	}

	public void setLectureList(List<LectureTempDTO> dto) {
		final SharedPreferences.Editor editor = mSharedPreferences.edit();


		String json = new Gson().toJson(dto);

		editor.putString("lecture", json);
		editor.commit();
	}

	public List<LectureTempDTO> getLectureList() {

		List<LectureTempDTO> dto = new ArrayList<LectureTempDTO>();
		String strResponse = mSharedPreferences.getString("lecture", null);
		Gson gson = new Gson();
		// The anonymous TypeToken keeps the element type, so entries come back as LectureTempDTO
		// objects rather than generic maps.
		dto = gson.fromJson(strResponse, new TypeToken<List<LectureTempDTO>>() {
		}.getType());
		return dto;
	}

	public Uri getImageUri() {
		String dto =  mSharedPreferences.getString("uri", null);
		Uri myUri = dto == null ? null : Uri.parse(dto);
		return myUri;
	}

	public void setImageUri(Uri data) {
		// data must be non-null, since toString() is called on it.
		String myUri = (data).toString();
		prefsEditor.putString("uri", myUri);
		prefsEditor.commit();
	}

	public Uri getImagePath() {
		String url =  mSharedPreferences.getString("ImagePath", null);
		// The plain string saved by setImagePath is parsed into a Uri here.
		Uri fileUri = url == null ? null : Uri.parse(url);
		return fileUri;
	}

	public void setImagePath(String fileUri) {

		prefsEditor.putString("ImagePath", fileUri);
		prefsEditor.commit();
	}

	public String getCropImagePath() {
		String dto =  mSharedPreferences.getString("CropImagePath", null);

		return dto;
	}

	public void setCropImagePath(String Path) {

		prefsEditor.putString("CropImagePath", Path);
		prefsEditor.commit();
	}

}
