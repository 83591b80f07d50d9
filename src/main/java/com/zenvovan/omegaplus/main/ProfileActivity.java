/*
 * Collects a user's profile (name, address, city, email, phone, ITS number and area) on one
 * screen, fills it from the server or from stored preferences, and posts it to a server when
 * saved. On create the activity picks a device id, builds a device-info string and starts an
 * area-list fetch. For a device that already saved a profile it also starts a lookup by device id;
 * offline it refills the fields from the default preferences instead. Each of the three AsyncTask
 * inner classes shows a blocking progress dialog, POSTs a JSON string, reads the whole reply and
 * acts on its "msg" field on the UI thread. Saving runs isValid, then InsertUser, and a "Success"
 * reply updates the Parse installation, writes the profile to both preference stores and opens
 * HomeActivity.
 */
package com.zenvovan.omegaplus.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends ActionBarActivity {

	/**
	 * Consulted before each request method starts its task and in both click handlers;
	 * isConnectingToInternet decides between sending and showing a connection toast.
	 */
	ConnectionDetector cd;
	/**
	 * Holds the last connectivity result taken by a request method and is read right after being
	 * set.
	 */
	Boolean isInternetPresent = false;

	String welcomeMsgString;
	String welcomeMsgIdString;

	Boolean dataSaveInParseFlag = false;
	String objectIdUserDate = null;
	String objectIdInstallationTable = null;
	/**
	 * Profile values shared across the class: isValid copies them from the views,
	 * getUserByDeviceID sets them from the server reply, and InsertUser, the insert task and
	 * sendEx read them. objId is the Parse installation object id, set by AllDetail and retried by
	 * isValid when still empty.
	 */
	String fullName, address, city, email, phoneNumber, iTSNumber, area,objId;
	/**
	 * Sent as both UniqueID and DeviceID. It comes from the default preferences key DEVICE_ID once
	 * a profile was saved here; otherwise it is cut from a fresh session id.
	 */
	String deviceId;
	String PhoneModel;
	/**
	 * Package and build values that AllDetail gathers only to compose allDetails.
	 */
	int localVersionCode;
	String localVersionName;
	String manufacturer;
	String model;
	String AndroidVersion;
	/**
	 * Multi-line device summary sent as PhoneInfo and appended to exception reports; it stays null
	 * if AllDetail throws before the last assignment.
	 */
	String allDetails;
	/**
	 * Attempt counter for the installation-id loop in isValid; being a field, it is reset to 0
	 * before that loop.
	 */
	int i;
	EditText editFullName, editAddress, editCity, editEmail, editPhoneNumber,
			editITSNumber;
	/**
	 * Static, so one list is shared by all instances; getArealist clears it and refills it from
	 * each reply before copying it into list_of_area.
	 */
	public static ArrayList<String> arr_area = new ArrayList<String>();
	Button btnArea;
	TextView btnSave, textView1, textView2, textView3, textView4, textView5,
			textView6, textView7;
	/**
	 * Items shown by areaAlert; null in a new activity until this instance's area fetch succeeds.
	 */
	CharSequence[] list_of_area;
	NetworkUtils checkNet;
	/**
	 * Private store named OmegaPlusPreference, separate from the default shared preferences that
	 * onCreate reads; the editor field is written only in the insert task's success path.
	 */
	SharedPreferences preferences;
	Editor editor;
	/**
	 * The "msg" value of the latest reply; each task compares it with "Success".
	 */
	String msg;
	Integer LastMsgId;

	/**
	 * Binds views and fonts, decides the device id, then either starts the network loads or
	 * refills the form offline. The click listeners check connectivity again because it can change
	 * after creation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		preferences = getSharedPreferences("OmegaPlusPreference",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		// Permissions are checked here at start and again in isValid and in the save handler
		// before anything is sent.
		Utility.checkPermissionALL(ProfileActivity.this);

		// Detector class to check connection is available or not
		cd = new ConnectionDetector(getApplicationContext());
		getSupportActionBar().hide();
		editFullName = (EditText) findViewById(R.id.editFullNameProfile);
		editAddress = (EditText) findViewById(R.id.editAddressProfile);
		editCity = (EditText) findViewById(R.id.editCityProfile);
		editEmail = (EditText) findViewById(R.id.editEmailProfile);
		editPhoneNumber = (EditText) findViewById(R.id.editPhoneNumberProfile);
		editITSNumber = (EditText) findViewById(R.id.editItsNumberProfile);
		btnArea = (Button) findViewById(R.id.btnAreaProfile);
		textView1 = (TextView) findViewById(R.id.textview1);
		textView2 = (TextView) findViewById(R.id.textview2);
		textView3 = (TextView) findViewById(R.id.textview3);
		textView4 = (TextView) findViewById(R.id.textview4);
		textView5 = (TextView) findViewById(R.id.textview5);
		textView6 = (TextView) findViewById(R.id.textview6);
		textView7 = (TextView) findViewById(R.id.textview7);
		// One font loaded from assets and applied to every input and label; btnSave is not given
		// it.
		Typeface titleTypeFace = Typeface.createFromAsset(getAssets(),
				"SourceSansPro-Regular.ttf");

		editFullName.setTypeface(titleTypeFace);
		editAddress.setTypeface(titleTypeFace);
		editCity.setTypeface(titleTypeFace);
		editEmail.setTypeface(titleTypeFace);
		editPhoneNumber.setTypeface(titleTypeFace);
		editITSNumber.setTypeface(titleTypeFace);
		btnArea.setTypeface(titleTypeFace);
		textView1.setTypeface(titleTypeFace);
		textView2.setTypeface(titleTypeFace);
		textView3.setTypeface(titleTypeFace);
		textView4.setTypeface(titleTypeFace);
		textView5.setTypeface(titleTypeFace);
		textView6.setTypeface(titleTypeFace);
		textView7.setTypeface(titleTypeFace);
		btnSave = (TextView) findViewById(R.id.btnSaveProfile);
		checkNet = new NetworkUtils();

		// list_of_area is null in a new activity, so AREALIST_STATUS must start false until this
		// instance's fetch succeeds; getArealist sets it back to true. This local editor shadows
		// the field of the same name, which points at OmegaPlusPreference.
		Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putBoolean("AREALIST_STATUS", false);
		editor.apply();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ProfileActivity.this
						.getApplication());
		// Generated on every start, though it is used only when no device id has been stored.
		String sessionId = SessionIdentifierGenerator.nextSessionId();

		// A new device id is generated only if none was stored yet; else the stored one is used
		boolean newDeviceStatus = prefs.getBoolean("NEW_DEVICE_STATUS", false);
		// NEW_DEVICE_STATUS is set true by a successful save in the insert task, so a device that
		// has never saved takes the else branch.
		if (newDeviceStatus == true) {
			Log.e("Random", "true");
			deviceId = prefs.getString("DEVICE_ID", "");

		} else {
			// The length guard keeps substring from throwing; with six or fewer characters
			// deviceId stays null.
			if (sessionId.length() > 6) {
				deviceId = sessionId.substring(0, 6);

				Log.e("Random", "" + deviceId);
			}
		}
		// Must run before any save: it sets objId and allDetails, which isValid and InsertUser
		// use.
		AllDetail();
		// Online, the area list is always fetched, and the user lookup runs only for a device with
		// a saved profile; getUserByDeviceID then overwrites the form with the server copy. Both
		// tasks can run together, each with its own progress dialog.
		if (cd.isConnectingToInternet()) {

			getarea();
			if (newDeviceStatus == true) {
				getUserByID();

			}
		} else {
			Toast.makeText(ProfileActivity.this,
					"Omega Plus needs active Internet Connection",
					Toast.LENGTH_LONG).show();
			// Offline, the fields come back from the default-preference keys written by the insert
			// task; a null value leaves the view's layout text in place.
			fullName = prefs.getString("FullName", null);
			if (fullName != null) {
				editFullName.setText(fullName);
			}
			address = prefs.getString("Address", null);
			if (address != null) {
				editAddress.setText(address);
			}
			city = prefs.getString("City", null);
			if (city != null) {
				editCity.setText(city);
			}
			email = prefs.getString("AccountEmail", null);
			if (email != null) {
				editEmail.setText(email);
			}
			phoneNumber = prefs.getString("Phone", null);
			if (phoneNumber != null) {
				editPhoneNumber.setText(phoneNumber);
			}
			iTSNumber = prefs.getString("ITSId", null);
			if (iTSNumber != null) {
				editITSNumber.setText(iTSNumber);
			}
			area = prefs.getString("Area", null);
			if (area != null) {
				btnArea.setText(area);
			}
		}

		// The dialog opens only when this instance has a fetched list; otherwise the list is
		// fetched again and the user must tap once more after it arrives, because getArealist does
		// not open the dialog itself.
		btnArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cd.isConnectingToInternet()) {
					boolean areaListStatus = PreferenceManager
							.getDefaultSharedPreferences(ProfileActivity.this)
							.getBoolean("AREALIST_STATUS", false);
					if (areaListStatus == true) {
						areaAlert();
					} else
						getarea();
				} else
					Toast.makeText(ProfileActivity.this,
							"Omega Plus needs active Internet Connection",
							Toast.LENGTH_LONG).show();
			}
		});

		// isValid must run first: it copies the inputs into the fields and may fill objId, both of
		// which InsertUser serializes. On failure isValid shows its own toast, so this branch adds
		// none.
		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (cd.isConnectingToInternet()) {
					if (isValid()) {
						// A further permission test after the storage and phone-state checks in
						// isValid; a false result shows the permissions toast instead of sending.
						if (Utility.OnlyCheckAllPermission(ProfileActivity.this)) {
							if (cd.isConnectingToInternet()) {

								InsertUser();
							} else
								Toast.makeText(ProfileActivity.this,
										"Please check internet connection.",
										Toast.LENGTH_SHORT).show();
						} else
							Toast.makeText(ProfileActivity.this,
									"Please Provide Permissions to Omega Plus",
									Toast.LENGTH_SHORT).show();
					}
				} else
					Toast.makeText(ProfileActivity.this,
							"Please check internet connection.",
							Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Copies every input into the profile fields, then checks them in a fixed order and toasts
	 * only the first failure, so the user sees one message per tap. Returns true only when all
	 * checks pass and both the storage and phone-state permission checks return true; as a side
	 * effect it may fill objId.
	 */
	public boolean isValid() {

		boolean flag = false;
		fullName = editFullName.getText().toString();
		address = editAddress.getText().toString();
		city = editCity.getText().toString();
		email = editEmail.getText().toString();
		phoneNumber = editPhoneNumber.getText().toString();
		iTSNumber = editITSNumber.getText().toString();
		area = btnArea.getText().toString();
		if (fullName != null && fullName.length() > 0) {

			if (address != null && address.length() > 0) {

				if (city != null && city.length() > 0) {

					if (email != null && email.length() > 0) {
						if (phoneNumber != null && phoneNumber.length() > 0) {

							// The two bounds together require exactly 10 characters: 9 or 11 give
							// "Mobile Number Not Valid". The code does not check that they are
							// digits.
							if (phoneNumber.length() >= 10
									&& phoneNumber.length() <= 10) {

								if (iTSNumber != null && iTSNumber.length() > 0) {

									// The label "Select Area" is rejected in any letter case, so
									// that placeholder can never be saved as an area.
									if (area != null && area.length() > 0
											&& !area.equalsIgnoreCase("Select Area")) {

										// Storage and phone state permissions are required
										if (Utility
												.checkPermissionGallery(ProfileActivity.this) == false) {

											Toast.makeText(
													ProfileActivity.this,
													"Please Provide Permissions to Omega Plus",
													Toast.LENGTH_SHORT).show();
										} else if (Utility
												.checkPermissionPHONE_STATE(ProfileActivity.this) == false) {

											Toast.makeText(
													ProfileActivity.this,
													"Please Provide Permissions to Omega Plus",
													Toast.LENGTH_SHORT).show();
										} else {

											try {
												// Up to three attempts to get the installation object id
												i = 0;
												// A non-empty id breaks out early; otherwise i
												// counts each read, so getCurrentInstallation is
												// called at most three times.
												while (i < 3)
													if (objId == null || objId.length() <= 0) {
														ParseInstallation parseInstallation = ParseInstallation
																.getCurrentInstallation();
														objId = parseInstallation
																.getObjectId();
															Log.e("in", "for"+objId);
														i++;
													} else
														break;
											} catch (Exception e) {
												// The exception is logged and reported through
												// sendEx with "ObjId" as the step; execution falls
												// through and validation still succeeds.
												Log.e("OMG", "OMG"
														+ e.toString());
												sendEx(e.toString(), "ObjId");

											}

											// Read again only for logging; these results do not
											// change flag.
											boolean perStorage = Utility
													.checkPermissionGallery(ProfileActivity.this);
											boolean perPhone = Utility
													.checkPermissionPHONE_STATE(ProfileActivity.this);
											Log.e("PerStorage", "" + perStorage);
											Log.e("PerPhone", "" + perPhone);

											Log.e("objId", "" + objId);
											flag = true;
										}

									} else
										Toast.makeText(this,
												"Please Select Your Area",
												Toast.LENGTH_SHORT).show();
								} else
									Toast.makeText(this,
											"Please Enter ITS Number",
											Toast.LENGTH_SHORT).show();

							} else
								Toast.makeText(this, "Mobile Number Not Valid",
										Toast.LENGTH_SHORT).show();
						} else
							Toast.makeText(this, "Please Enter Phone Number",
									Toast.LENGTH_SHORT).show();
					} else
						Toast.makeText(this, "Please Enter Email Address",
								Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(this, "Please Enter City",
							Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(this, "Please Enter Address",
						Toast.LENGTH_SHORT).show();
		} else
			Toast.makeText(this, "Please Enter Full Name", Toast.LENGTH_SHORT)
					.show();
		return flag;

	}

	/**
	 * Shows list_of_area as single-choice items with the first one marked. It is reached from the
	 * area button only when AREALIST_STATUS is true, so the list has been filled by then. A pick
	 * writes the item into btnArea's text, where isValid reads the area, and closes the dialog.
	 */
	public void areaAlert() {

		final AlertDialog.Builder dialog_area = new AlertDialog.Builder(this);
		dialog_area.setTitle("Choose Your Area")
				.setSingleChoiceItems(list_of_area, 0, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {

						Log.e("value after select", " : "
								+ list_of_area[item]);
						btnArea.setText(list_of_area[item]);
						String Subscribe = String.valueOf(list_of_area[item]);
						Log.e("Subscribe", Subscribe);

						dialog.dismiss();// dismiss the
											// alertbox after
											// chose option

					}
				});
		dialog_area.show();
	}

	// Method To Send Exception
	public void sendEx(String ex, String s) {
		// Reports a failure as a ContactUs object holding the current profile fields, which may
		// still be null if not yet read. s names the failing step and allDetails follows the
		// exception text. saveInBackground returns at once and the callback does nothing with the
		// outcome.
		ParseObject sendException = new ParseObject("ContactUs");
		sendException.put("Name", fullName);
		sendException.put("PhNo", phoneNumber);
		sendException.put("Subject", "V 2.3.9 Exception occur  when " + s);
		sendException.put("Message", "Exception : " + ex + "\n" + allDetails);
		sendException.put("Email", email);
		sendException.put("Time", CurrentDate.getCurrentDate());
		sendException.saveInBackground(new SaveCallback() {

			@Override
			public void done(ParseException e) {

			}
		});
	}

	/**
	 * Serializes the fields that isValid just read into one JSON object and starts the insert task
	 * with its string form. In org.json, put with a null value removes the key, so null fields are
	 * left out of the request; the empty-string prefix on PhoneInfo and ObjectId instead sends the
	 * text "null".
	 */
	public void InsertUser() {
		Log.e("onclick", "button");

		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {

			JSONObject jObject = new JSONObject();
			try {

				jObject.put("ITSID", iTSNumber);
				jObject.put("City", city);
				jObject.put("UniqueID", deviceId);
				jObject.put("Area", area);
				jObject.put("PhoneNo", phoneNumber);
				jObject.put("Fullname", fullName);
				jObject.put("Address", address);
				jObject.put("DeviceID", deviceId);
				jObject.put("Email", email);
				jObject.put("PhoneInfo", "" + allDetails);
				jObject.put("ObjectId", "" + objId);
				Log.e("ITSID", iTSNumber);
				Log.e("City", city);
				Log.e("UniqueID", deviceId);
				Log.e("Area", area);
				Log.e("PhoneNo", phoneNumber);
				Log.e("Fullname", fullName);
				Log.e("Address", address);
				Log.e("DeviceID", deviceId);
				Log.e("Email", email);
				Log.e("PhoneInfo", ""+ allDetails);

			} catch (Exception e) {
				// A failure part-way leaves the keys already added, and the request is still sent
				// with them.
				e.printStackTrace();
			}

			// Only an object with no keys at all is not sent.
			if (jObject.length() > 0) {
				new InsertUser().execute(String.valueOf(jObject));
			}
		} else {
			Toast.makeText(ProfileActivity.this,
					"Please check internet connection.", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Reads the stored DEVICE_ID into the deviceId field and starts getUserByDeviceID with it;
	 * offline it does nothing. onCreate calls it only when NEW_DEVICE_STATUS is true.
	 */
	public void getUserByID() {

		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(ProfileActivity.this
							.getApplication());
			deviceId = prefs.getString("DEVICE_ID", "");
			JSONObject jObject = new JSONObject();
			try {
				jObject.put("DeviceID", deviceId);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (jObject.length() > 0) {
				new getUserByDeviceID().execute(String.valueOf(jObject));
			}
		}
	}

	/**
	 * Requests the area list with a fixed body whose message is "DP". Offline it returns without a
	 * message, and both callers check connectivity first.
	 */
	public void getarea() {
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {

			JSONObject jObject = new JSONObject();
			try {
				jObject.put("message", "DP");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (jObject.length() > 0) {
				new getArealist().execute(String.valueOf(jObject));
			}
		}
	}

	/**
	 * Sends the profile JSON and, on a "Success" reply, stores the profile locally and moves to
	 * HomeActivity. All three task classes share the same request code and differ in their URL and
	 * in how onPostExecute uses the reply.
	 */
	class InsertUser extends AsyncTask<String, String, String> {

		String JsonResponse = null;
		/**
		 * Non-cancelable, so the form cannot be edited while the request runs; onPostExecute
		 * dismisses it before handling the reply.
		 */
		ProgressDialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog before sending http request
			dialog = new ProgressDialog(ProfileActivity.this);
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			// The JSON string built by the InsertUser method.
			String JsonDATA = params[0];
			HttpURLConnection urlConnection = null;
			BufferedReader reader = null;

			try {
				URL url = new URL(
						NetworkUtils.url("https://api.example/Oplus/Insert_UserData.php"));

				urlConnection = (HttpURLConnection) url.openConnection();
				// setDoOutput with POST sends JSONDATA as the request body, declared as JSON, with
				// a JSON reply requested.
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("Content-Type",
						"application/json");
				urlConnection.setRequestProperty("Accept", "application/json");

				Writer writer = new BufferedWriter(new OutputStreamWriter(
						urlConnection.getOutputStream(), "UTF-8"));
				writer.write(JsonDATA);
				Log.e("Response", "" + JsonResponse);

				// Closing the writer flushes the body before getInputStream sends the request and
				// waits for the reply.
				writer.close();

				// For an HTTP error status, getInputStream throws IOException, which the catch
				// logs, and the method returns null.
				InputStream inputStream = urlConnection.getInputStream();
				StringBuffer buffer = new StringBuffer();
				if (inputStream == null) {
					return null;
				}
				reader = new BufferedReader(new InputStreamReader(inputStream));

				String inputLine;
				// Lines are joined with newlines. An empty reply leaves the buffer empty and
				// returns null, and a one-line reply ends with a newline, which JSON parsing
				// accepts as whitespace.
				while ((inputLine = reader.readLine()) != null)
					buffer.append(inputLine + "\n");
				if (buffer.length() == 0) {
					// Stream was empty. No point in parsing.
					return null;
				}
				// Stored in the field as well as returned; onPostExecute reads the field, which
				// stays null on every path that returns null.
				JsonResponse = buffer.toString();
				Log.e("Response", "" + JsonResponse);

				Log.i("Tag", JsonResponse);

				return JsonResponse;

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on every exit, including the early returns, so the connection is always
				// disconnected and an opened reader is closed.
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (final IOException e) {
						Log.e("Tag", "Error closing stream", e);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("in", "post insert");

			dialog.dismiss();
			if (JsonResponse != null) {

				try {

					JSONObject userdetails = new JSONObject(JsonResponse);
					// A reply that is not JSON or has no "msg" throws JSONException, which ends in
					// the same "please try again" toast as any msg other than "Success".
					msg = userdetails.getString("msg");
					if (msg.equals("Success")) {
						Log.e("s", "" + msg);
						ParseInstallation installation = ParseInstallation
								.getCurrentInstallation();

						installation.put("area", area);
						installation.put("Email", email);
						installation.put("Address", address);
						installation.put("FullName", fullName);
						installation.put("ITSId", iTSNumber);
						installation.put("Phone", phoneNumber);
						installation.put("DeviceId", deviceId);
						// Subscribes the installation to the "All" channel and to one named after
						// the chosen area; for area "North" the list is ["All", "North"].
						String channels_array[] = { "All", area };
						List<String> channels = Arrays.asList(channels_array);

						installation.put("channels", channels);

						try {
							// saveInBackground returns immediately. The local writes and
							// navigation below do not wait for it, and its failure is not raised
							// into this catch.
							installation.saveInBackground();
							// SHARED PRERENCE
							editor.putString("FullName", fullName);
							editor.putString("Address", address);
							editor.putString("City", city);
							editor.putString("AccountEmail", email);
							editor.putString("Phone", phoneNumber);
							editor.putString("ITSId", iTSNumber);
							editor.putString("Area", area);
							editor.putString("DEVICE_ID", deviceId);
							editor.putBoolean("LOGIN_TSTATUS", true);
							editor.putBoolean("CheckInstallation", true);
							editor.apply();
							// The same profile also goes under default-preference keys, which
							// onCreate reads back. NEW_DEVICE_STATUS and DEVICE_ID make the next
							// start reuse this device id and fetch the profile from the server,
							// and CLICK_COUNT is reset to 0.
							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(ProfileActivity.this
											.getApplication());
							// This local editor shadows the field editor used just above.
							Editor editor = prefs.edit();

							editor.putString("EMAIL_ID", email);
							editor.putString("USER_NAME", fullName);
							editor.putBoolean("LOGIN_STATUS", true);
							editor.putInt("CLICK_COUNT", 0);
							editor.putString("Area", area);
							editor.putString("PhoneNo", phoneNumber);
							editor.putString("Addres", address);
							editor.putString("DEVICE_ID", deviceId);
							editor.putBoolean("NEW_DEVICE_STATUS", true);
							editor.putString("FullName", fullName);
							editor.putString("Address", address);
							editor.putString("City", city);
							editor.putString("AccountEmail", email);
							editor.putString("Phone", phoneNumber);
							editor.putString("ITSId", iTSNumber);
							editor.putBoolean("CheckInstallation", true);
							editor.putBoolean("LOGIN_TSTATUS", true);
							Log.e("Area", area);
							Toast.makeText(ProfileActivity.this,
									"Profile Saved", Toast.LENGTH_SHORT).show();
							editor.apply();
							// FLAG_ACTIVITY_CLEAR_TOP together with finish removes this screen, so
							// Back does not return to the form; the extra C=B goes to
							// HomeActivity.
							Intent intent = new Intent(ProfileActivity.this,
									HomeActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("C", "B");
							startActivity(intent);
							ProfileActivity.this.finish();
						} catch (Exception e) {
							// Any exception while storing or navigating shows a toast and is
							// reported through sendEx; preference writes already applied stay in
							// place.
							Toast.makeText(ProfileActivity.this,
									"Something went wrong", Toast.LENGTH_LONG)
									.show();
							sendEx(e.toString(), "updating profile");
							Log.e("OMG", "OMG" + e.toString());
						}

					} else {
						Toast.makeText(ProfileActivity.this,
								"please try again", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
					Toast.makeText(ProfileActivity.this,
							"please try again", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ProfileActivity.this,
						"please try again", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Fetches the area names and builds the array behind the area dialog; it does not open the
	 * dialog itself.
	 */
	class getArealist extends AsyncTask<String, String, String> {

		String JsonResponse = null;
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog before sending http request
			dialog = new ProgressDialog(ProfileActivity.this);
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			String JsonDATA = params[0];
			HttpURLConnection urlConnection = null;
			BufferedReader reader = null;

			try {

				URL url = new URL(
						NetworkUtils.url("http://api.example/Oplus/Fetch_Areas.php"));

				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoOutput(true);

				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("Content-Type",
						"application/json");
				urlConnection.setRequestProperty("Accept", "application/json");

				Writer writer = new BufferedWriter(new OutputStreamWriter(
						urlConnection.getOutputStream(), "UTF-8"));
				writer.write(JsonDATA);
				Log.e("Response", "" + JsonResponse);
				writer.close();

				InputStream inputStream = urlConnection.getInputStream();
				StringBuffer buffer = new StringBuffer();
				if (inputStream == null) {
					return null;
				}
				reader = new BufferedReader(new InputStreamReader(inputStream));

				String inputLine;
				while ((inputLine = reader.readLine()) != null)
					buffer.append(inputLine + "\n");
				if (buffer.length() == 0) {
					// Stream was empty. No point in parsing.
					return null;
				}
				JsonResponse = buffer.toString();
				Log.e("Response", "" + JsonResponse);

				Log.i("Tag", JsonResponse);

				return JsonResponse;

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (final IOException e) {
						Log.e("Tag", "Error closing stream", e);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("in", "post Area");

			dialog.dismiss();
			// The shared list is cleared before the reply is checked. A failed or non-Success
			// reply leaves it empty, while list_of_area keeps the array from this instance's last
			// success, if any.
			arr_area.clear();
			if (JsonResponse != null) {

				try {

					JSONObject userdetails = new JSONObject(JsonResponse);
					msg = userdetails.getString("msg");
					if (msg.equals("Success")) {
						Log.e("s", "" + msg);

						JSONArray jsonArray = userdetails
								.getJSONArray("requestDetails");
						// Each areaname is appended in reply order. A missing areaname throws
						// JSONException, which stops the loop before list_of_area and
						// AREALIST_STATUS are updated.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							Log.e("obj", "" + obj);
							Log.e("Msg", "" + obj.getString("areaname"));
							String area = obj.getString("areaname");

							arr_area.add(area);
						}
						// Copied into an array because setSingleChoiceItems takes a CharSequence
						// array; a reply with two entries gives a two-item dialog in the same
						// order.
						list_of_area = arr_area
								.toArray(new CharSequence[arr_area.size()]);

						Log.e("List", "" + list_of_area.toString());
						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(ProfileActivity.this
										.getApplication());
						Editor editor = prefs.edit();
						// Set only after the array exists; the area button relies on this flag
						// before calling areaAlert.
						editor.putBoolean("AREALIST_STATUS", true);
						editor.apply();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Posts the stored device id and fills both the form and the profile fields from the reply.
	 */
	class getUserByDeviceID extends AsyncTask<String, String, String> {

		String JsonResponse = null;
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog before sending http request
			dialog = new ProgressDialog(ProfileActivity.this);
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			String JsonDATA = params[0];
			HttpURLConnection urlConnection = null;
			BufferedReader reader = null;

			try {

				URL url = new URL(
						NetworkUtils.url("https://api.example/Oplus/Fetch_UserData.php"));

				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoOutput(true);

				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("Content-Type",
						"application/json");
				urlConnection.setRequestProperty("Accept", "application/json");

				Writer writer = new BufferedWriter(new OutputStreamWriter(
						urlConnection.getOutputStream(), "UTF-8"));
				writer.write(JsonDATA);
				Log.e("Response", "" + JsonResponse);
				writer.close();

				InputStream inputStream = urlConnection.getInputStream();
				StringBuffer buffer = new StringBuffer();
				if (inputStream == null) {
					return null;
				}
				reader = new BufferedReader(new InputStreamReader(inputStream));

				String inputLine;
				while ((inputLine = reader.readLine()) != null)
					buffer.append(inputLine + "\n");
				if (buffer.length() == 0) {
					// Stream was empty. No point in parsing.
					return null;
				}
				JsonResponse = buffer.toString();
				Log.e("Response", "" + JsonResponse);

				Log.i("Tag", JsonResponse);

				return JsonResponse;

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (final IOException e) {
						Log.e("Tag", "Error closing stream", e);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("in", "postfind user");

			dialog.dismiss();

			// Unlike the insert task, a failed request, a bad reply or a non-Success msg is only
			// logged; the form keeps whatever it already showed.
			if (JsonResponse != null) {

				try {

					JSONObject userdetails = new JSONObject(JsonResponse);
					msg = userdetails.getString("msg");
					if (msg.equals("Success")) {
						Log.e("s", "" + msg);
						JSONArray jsonArray = userdetails
								.getJSONArray("requestDetails");
						// Every element overwrites the same fields and views, so with several
						// entries the last one remains. A missing key throws JSONException, and
						// fields assigned earlier in that pass keep their new values.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							Log.e("obj", "" + obj);
							fullName = obj.getString("Fullname");
							address = obj.getString("Address");
							city = obj.getString("City");
							email = obj.getString("Email");
							phoneNumber = obj.getString("Phone");
							iTSNumber = obj.getString("ITSID");
							area = obj.getString("Area");
							editFullName.setText(fullName);
							editAddress.setText(address);
							editCity.setText(city);
							editEmail.setText(email);
							editPhoneNumber.setText(phoneNumber);
							editITSNumber.setText(iTSNumber);
							btnArea.setText(area);

						}
					}

					else
						Log.e("User", "Nofound");

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}

	}

	/**
	 * Gathers the app version, device build values and the Parse installation object id into
	 * allDetails. An exception ends it with only a stack trace, leaving later fields unset. The
	 * objId read here can still be null, in which case isValid reads it again.
	 */
	public void AllDetail() {
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			localVersionCode = pinfo.versionCode;
			localVersionName = pinfo.versionName;
			manufacturer = android.os.Build.MANUFACTURER;
			model = android.os.Build.MODEL;

			PhoneModel = android.os.Build.MODEL;
			AndroidVersion = android.os.Build.VERSION.RELEASE;
			final ParseInstallation parseInstallation = ParseInstallation
					.getCurrentInstallation();
			objId = parseInstallation.getObjectId();

			allDetails = " App version code = " + localVersionCode
					+ "\n App Version Name = " + localVersionName
					+ "\n Manufacturer = " + manufacturer + "\n Model = "
					+ model + "\n Phone Model = " + PhoneModel
					+ "\n Android Versions = " + AndroidVersion
					+ "\n ObjectId = " + objId;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
