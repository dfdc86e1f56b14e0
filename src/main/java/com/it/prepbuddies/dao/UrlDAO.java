/*
 * Wraps the study app's server API in blocking calls that build a form or query, send it through
 * the request helpers inherited from RemoteRequestResponse, and turn the JSON reply into a
 * ResponseDTO. Apart from getUrls, a public method gathers its parameters as name/value maps,
 * takes the base address and, where needed, the login token from AppSession, and hands the raw
 * reply text to a private parser. In those methods a thrown request or an empty reply gives null.
 * Each parser points the shared responseDTO field at a new ResponseDTO, calls getResultJson to
 * copy the envelope values (status, message, counts, codes) into it, then branches on status 1 or
 * 0 to read the result or the error. Every request apart from getUrls builds its address from the
 * session's base URL, which getUrls fetches but does not store, so that value must be in the
 * session first.
 */
package com.it.prepbuddies.dao;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.it.prepbuddies.dto.DashboardDTO;
import com.it.prepbuddies.dto.ExamDto;
import com.it.prepbuddies.dto.ForumDTO;
import com.it.prepbuddies.dto.ForumPostDTO;
import com.it.prepbuddies.dto.ForumPostDetailDTO;
import com.it.prepbuddies.dto.InstituteDto;
import com.it.prepbuddies.dto.LectureDTO;
import com.it.prepbuddies.dto.LiveClassesDTO;
import com.it.prepbuddies.dto.PracticeDTO;
import com.it.prepbuddies.dto.QuestionAnswerDTO;
import com.it.prepbuddies.dto.ReferenceDTO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.dto.ResultDTO;
import com.it.prepbuddies.dto.ReviewDTO;
import com.it.prepbuddies.dto.SubjectDTO;
import com.it.prepbuddies.dto.TopicDTO;
import com.it.prepbuddies.dto.UrlDTO;
import com.it.prepbuddies.dto.UserDTO;
import com.it.prepbuddies.utils.AppConstants;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.RemoteRequestResponse;
import com.it.prepbuddies.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Network work happens in the inherited doRequestAndExecute, doNewPostAndExecute, doGetAndExecute,
 * doGetAndExecuteNew and doPostAndExecuteNewImage; this class only assembles their arguments and
 * interprets the text they return. Each public method returns only after its helper hands back a
 * reply string.
 */
public class UrlDAO extends RemoteRequestResponse implements AppConstants {

    /**
     * Passed to AppSession and to Utilities.getInstance, which supplies the app version sent by
     * login and registrationTask.
     */
    private Context context;
    /**
     * Source of the base URL used by every request other than getUrls, and of the token sent on
     * authenticated calls. It stays null if its construction throws, after which each request
     * fails inside its own try block and returns null.
     */
    private AppSession appSession;
    /**
     * Shared by each parser and getResultJson. The parser assigns a new instance, and
     * getResultJson then writes the envelope fields into whatever this field holds at that moment.
     * Because of this hand-off, a parser must set the field before calling getResultJson.
     */
    private ResponseDTO responseDTO;
    private String json = null;

    /**
     * Any exception while building AppSession is printed and swallowed, so construction never
     * fails. The only trace left is a null appSession.
     */
    public UrlDAO(Context context) {
        try {
            this.context = context;
            appSession = new AppSession(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the base URL set from the configured address. An empty UrlDTO means the request threw; null
     * means the server sent nothing.
     */
    public UrlDTO getUrls() {

        UrlDTO urlDTO = null;
        String output = "";
        try {
            Utilities.getInstance(context);
            // Absolute address from the setting prepbuddies.baseurl, by default the fixed one. It is
            // the only request here not built on appSession.getUrlDto().getBaseUrl(), so it works
            // before any base URL is in the session.
            output = doRequestAndExecute(System.getProperty("prepbuddies.baseurl", "https://api.studyapp.example/baseurl"));
        } catch (Exception e) {
            e.printStackTrace();
            return new UrlDTO();
        }
        // A reply that is only whitespace is not empty by this test. It goes on to parseBaseUrl,
        // fails the JSON parse there, and comes back as a blank UrlDTO.
        if (output != null && !output.equals("")) {
            urlDTO = parseBaseUrl(output);
        } else return null;
        return urlDTO;
    }

    /**
     * Checks that the body is a JSON object using org.json, then maps the same text onto UrlDTO
     * with Gson. Gson matches reply keys to UrlDTO's fields and ignores keys with no matching
     * field. A body that is not a JSON object throws JSONException, and the blank UrlDTO created
     * up front is returned instead.
     */
    private UrlDTO parseBaseUrl(String o) {

        UrlDTO urlDTO = new UrlDTO();
        try {
            JSONObject jsonBody = new JSONObject(o);
            Gson gson = new Gson();
            // jsonBody.toString() gives Gson the text of the object that has already been
            // validated, not the raw reply.
            urlDTO = gson.fromJson(jsonBody.toString(), new TypeToken<UrlDTO>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return urlDTO;
    }

    /**
     * Posts the credentials plus the device type, device id and app version with an empty token
     * string. Returns null when building or sending throws, or when the reply is null or empty.
     * Otherwise it returns parseUserData's ResponseDTO, which on success holds the returned
     * UserDTO as obj1 of its ResultDTO.
     */
    public ResponseDTO login(UserDTO userDTO) {
        String output = "";
        try {
            // Each map is one form field: key "name" holds the parameter name and key "value" its
            // value. The list keeps insertion order, so fields reach the helper in the order they
            // are added.
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            // The + "" turns a null getter result into the text null. Log.e therefore never
            // receives a null message, which Android's Log rejects.
            Log.e("email", userDTO.getEmail() + "");
            Log.e("device_type", "android" + "");
            Log.e("device_id", userDTO.getDevice_id() + "");
            map.put("name", "email");
            map.put("value", userDTO.getEmail());
            nameValuePairs.add(map);
            // A new HashMap is needed for each field because the list stores the map reference.
            // Refilling a single map would leave every list entry showing the last name and value.
            map = new HashMap<String, String>();
            map.put("name", "password");
            map.put("value", userDTO.getPassword());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "device_type");
            // device_type is the literal android whatever the UserDTO holds.
            map.put("value", "android");
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "device_id");
            map.put("value", userDTO.getDevice_id());
            nameValuePairs.add(map);
            Utilities utilities = Utilities.getInstance(context);
            Log.e("app_version", utilities.getAppVersion()+"");
            map = new HashMap<String, String>();
            map.put("name", "app_version");
            // The app version from Utilities goes into the map unchanged, null included.
            map.put("value", utilities.getAppVersion());
            nameValuePairs.add(map);
            // The address is the base URL with the path appended directly, so a base ending in
            // "api/" yields "api/login". The base must end with a slash for the path to join
            // correctly.
            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "login", nameValuePairs, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            // The returned object is also stored in the responseDTO field. parseUserData has
            // normally pointed that field at the same object already.
            responseDTO = parseUserData(output);
        } else return null;
        return responseDTO;
    }

    /**
     * Parses user details from the server response.
     */
    private ResponseDTO parseUserData(String jsonData) {

        ResultDTO resultDTO = null;
        UserDTO userDTO = null;
        try {
            // nextValue parses the first JSON value in the text. A body that is an array, string
            // or number fails the instanceof test, while malformed text throws into the catch.
            Object json = new JSONTokener(jsonData).nextValue();
            // When the reply is valid JSON but not an object, no branch runs. The method then
            // returns the responseDTO field as it stood before this call, which may be null.
            if (json instanceof JSONObject) {
                // Must be assigned before getResultJson runs, because that method writes the
                // envelope into this field rather than into an object it returns.
                responseDTO = new ResponseDTO();
                // getResultJson parses the text again, fills status, message and the other
                // envelope values into responseDTO, and returns the object. It returns null after
                // recording a status 0 message.
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    // Without a status key neither branch runs. resultDTO stays null and the
                    // message is the one getResultJson copied.
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            // Status 1 is success, and the user object is read only when result
                            // exists. A result that is not a JSON object (null or an array, for
                            // example) makes getJSONObject throw, which turns the reply into the
                            // exception response below.
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                // This placeholder UserDTO is replaced by Gson's result on the
                                // next statement.
                                userDTO = new UserDTO();
                                userDTO = gson.fromJson(jsonBody.getJSONObject("result").toString(), new TypeToken<UserDTO>() {
                                }.getType());
                                // Rewrites the message with the same top-level string
                                // getResultJson already stored.
                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setObj1(userDTO);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            // Status 0 is failure, and the message may be a plain string or an
                            // object with its own message. For {"message":{"message":"Wrong
                            // password"}}, setError first gets the object's JSON text and is then
                            // overwritten with Wrong password. For a plain string, the first value
                            // stands.
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    // Reached whenever getResultJson succeeded. A success without result, a
                    // failure, or a status other than 0 or 1 therefore attaches a null ResultDTO.
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A new ResponseDTO replaces any half-filled one. The caller sees status 0 and a
            // message holding the exception text and the raw reply.
            responseDTO = new ResponseDTO();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Helps parse json body from Response Data
     *
     * @return JSON data from response body
     */
    private JSONObject getResultJson(String jsonData) {
        JSONObject result = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                // Parsed a second time into a full JSONObject, which is what the caller receives
                // and branches on.
                result = new JSONObject(jsonData);
                // Parsing Response Data
                responseDTO.setMessage(result.optString("message"));
                responseDTO.setCountOrders(result.optInt("countOrders"));
                responseDTO.setItem_id(result.optString("item_id"));
                responseDTO.setResponseCode(result.optInt("responseCode"));
                responseDTO.setStatusCode(result.optInt("status"));
                // total_record becomes the pagination count. For example, a total_record of 45
                // fetched in pages of 10 spans five pages.
                responseDTO.setPaginationCount(result.optInt("total_record"));
                responseDTO.setForgot_token(result.optInt("forgot_token"));
                // verification_code is stored here for every reply. Some parsers later overwrite
                // it with the reply's code value.
                responseDTO.setVerificationCode(result.optString("verification_code"));
            } else {
                // Non-object text gets status 0 and a message quoting the reply. Returning null
                // tells the caller to skip its status branches and leave its ResultDTO unset.
                responseDTO.setStatusCode(0);
                responseDTO.setMessage("Whoops! Something is happen unexpectedly. Response is not in proper format.\nResponse : " + jsonData);
                return null;
            }
        } catch (Exception e) {
            // Any exception while reading the envelope is recorded as status 0 with the exception
            // text and the raw reply. Returning null then stops the caller from branching on a
            // partly filled status.
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return null;
        }
        return result;
    }

    /**
     * Posts only the email to forgot/password with an empty token. Returns null on a thrown
     * request or an empty reply, otherwise parseForgotPassword's ResponseDTO.
     */
    public ResponseDTO forgetPassword(String emailAddress) {
        String output = "";

        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "email");
            map.put("value", emailAddress);
            nameValuePairs.add(map);
            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "forgot/password", nameValuePairs, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseForgotPassword(output);
        } else return null;
    }

    /**
     * Follows the same layout as parseUserData but reads no result object. On status 1, the
     * reply's code value replaces the verification code that getResultJson took from
     * verification_code. A success reply without code therefore leaves verificationCode as an
     * empty string.
     */
    private ResponseDTO parseForgotPassword(String jsonData) {

        ResultDTO resultDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        if (responseDTO.getStatusCode() == 1) {

                            // This repeats the status test already passed, so on success an empty
                            // ResultDTO is attached and both message and code are read.
                            if (jsonBody.has("status")) {

                                resultDTO = new ResultDTO();
                                responseDTO.setMessage(jsonBody.optString("message"));
                                responseDTO.setVerificationCode(jsonBody.optString("code"));

                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            // A plain-string failure message stays in the message field from
                            // getResultJson. It is replaced only when message is an object
                            // carrying its own message, and unlike parseUserData this writes
                            // message, not error.
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                if (erroBody != null)
                                    responseDTO.setMessage(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

            // Any parse exception discards the partly filled response for a new one with status 0
            // and the exception text.
            responseDTO = new ResponseDTO();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }

        return responseDTO;
    }

    /**
     * Posts verify_code, email and password, in that order, to update/password with an empty
     * token. Returns null on a thrown request or an empty reply.
     */
    public ResponseDTO resetPassword(String verifyCode, String email,String password) {
        String output = "";

        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "verify_code");
            map.put("value", verifyCode);
            nameValuePairs.add(map);

            map = new HashMap<String, String>();
            map.put("name", "email");
            map.put("value", email);
            nameValuePairs.add(map);

            map = new HashMap<String, String>();
            map.put("name", "password");
            map.put("value", password);
            nameValuePairs.add(map);

            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "update/password", nameValuePairs, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseResetPassword(output);
        } else return null;
    }

    /**
     * Same layout as parseForgotPassword without the code field. Success attaches an empty
     * ResultDTO and the top-level message, while failure reads only a nested message object into
     * message.
     */
    private ResponseDTO parseResetPassword(String jsonData) {

        ResultDTO resultDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        if (responseDTO.getStatusCode() == 1) {

                            if (jsonBody.has("status")) {

                                resultDTO = new ResultDTO();
                                // The message is read from the top level; no other success data is
                                // taken from this reply.
                                responseDTO.setMessage(jsonBody.optString("message"));

                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                if (erroBody != null)
                                    responseDTO.setMessage(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

            responseDTO = new ResponseDTO();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }

        return responseDTO;
    }

    /**
     * Posts eight identifiers from the UserDTO to v2/verify/student with an empty token: country
     * code, email, mobile number, first and last name, roll number, institute id and exam id. A
     * null getter value goes into its map unchanged.
     */
    public ResponseDTO verifyUser(UserDTO user) {
        String output = "";

        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("name", "country_code");
            map.put("value", user.getCountryCode());
            nameValuePairs.add(map);

            map = new HashMap<String, String>();
            map.put("name", "email");
            map.put("value", user.getEmail());
            nameValuePairs.add(map);

            map = new HashMap<String, String>();
            map.put("name", "mobile_number");
            map.put("value", user.getMobileNumber());
            nameValuePairs.add(map);

            map = new HashMap<String, String>();
            map.put("name", "first_name");
            map.put("value", user.getFirstName());
            nameValuePairs.add(map);

            map = new HashMap<String, String>();
            map.put("name", "last_name");
            map.put("value", user.getLastName());
            nameValuePairs.add(map);

            map = new HashMap<String, String>();
            map.put("name", "roll_number");
            map.put("value", user.getRoll_number());
            nameValuePairs.add(map);

            map = new HashMap<String, String>();
            map.put("name", "institute_id");
            map.put("value", user.getInstituteId());
            nameValuePairs.add(map);

            map = new HashMap<String, String>();
            map.put("name", "exam_id");
            map.put("value", user.getExam_id());
            nameValuePairs.add(map);

            // The v2 path prefix is part of the string appended to the base URL, so the base
            // itself carries no version.
            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "v2/verify/student", nameValuePairs, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseVerifyUser(output);
        } else return null;
    }

    /**
     * Handles replies like parseForgotPassword. On success the code value becomes the verification
     * code: {"status":1,"code":"4821"} yields verificationCode 4821, and a missing code yields an
     * empty string.
     */
    private ResponseDTO parseVerifyUser(String jsonData) {

        ResultDTO resultDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        if (responseDTO.getStatusCode() == 1) {

                            if (jsonBody.has("status")) {

                                resultDTO = new ResultDTO();
                                responseDTO.setMessage(jsonBody.optString("message"));
                                // This overwrites whatever getResultJson stored from
                                // verification_code.
                                responseDTO.setVerificationCode(jsonBody.optString("code"));

                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                if (erroBody != null)
                                    responseDTO.setMessage(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

            responseDTO = new ResponseDTO();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }

        return responseDTO;
    }

    /**
     * Posts eighteen fields to v2/student/registration with an empty token and parses the reply's
     * user like login does. The fields are the profile values from the UserDTO, the
     * verificationCode argument, a fixed device type, the device id and the app version.
     */
    public ResponseDTO registrationTask(UserDTO userDTO, String verificationCode) {
        String output = "";

        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "first_name");
            map.put("value", userDTO.getFirstName());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "last_name");
            map.put("value", userDTO.getLastName());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "gender");
            map.put("value", userDTO.getGender());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "email");
            map.put("value", userDTO.getEmail());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "password");
            map.put("value", userDTO.getPassword());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "city");
            map.put("value", userDTO.getCity());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "mobile_number");
            map.put("value", userDTO.getMobileNumber());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "institute_name");
            map.put("value", userDTO.getInstituteName());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "class_name");
            map.put("value", userDTO.getClassName());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "country_code");
            map.put("value", userDTO.getCountryCode());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "role");
            map.put("value", userDTO.getRole());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "verify_code");
            // verify_code comes from the argument rather than from the UserDTO, so a caller can
            // pass a code received from verifyUser without storing it on the user.
            map.put("value", verificationCode);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "device_type");
            map.put("value", "android");
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "device_id");
            map.put("value", userDTO.getDevice_id());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "roll_number");
            map.put("value", userDTO.getRoll_number());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "institute_id");
            map.put("value", userDTO.getInstituteId());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "exam_id");
            map.put("value", userDTO.getExam_id());
            nameValuePairs.add(map);

            // The app version is read again here rather than reused from login, because
            // registration runs on its own.
            Utilities utilities = Utilities.getInstance(context);
            map = new HashMap<String, String>();
            map.put("name", "app_version");
            map.put("value", utilities.getAppVersion());
            nameValuePairs.add(map);
            // Returns null if appending the base URL throws or if the helper throws.
            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "v2/student/registration", nameValuePairs, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseRegistrationUser(output);
        } else return null;
    }

    /**
     * Parses the registered user's details from the server response.
     */
    private ResponseDTO parseRegistrationUser(String jsonData) {

        ResultDTO resultDTO = null;
        UserDTO userDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                userDTO = new UserDTO();
                                userDTO = gson.fromJson(jsonBody.getJSONObject("result").toString(), new TypeToken<UserDTO>() {
                                }.getType());
                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setObj1(userDTO);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            // Unlike parseUserData, a plain-string failure message is not copied
                            // into error. Only a nested message object reaches the message field,
                            // while the plain string stays where getResultJson put it.
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                if (erroBody != null)
                                    responseDTO.setMessage(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO = new ResponseDTO();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * GETs v2/student/dashboard with the session token through doGetAndExecute, the only request
     * here that uses that helper rather than doGetAndExecuteNew. The empty parameter list carries
     * no values.
     */
    public ResponseDTO dashboard() {

        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();

            output = doGetAndExecute(appSession.getUrlDto().getBaseUrl() + "v2/student/dashboard", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseDashboardData(output);
        } else return null;
    }

    /**
     * Reads result as a single DashboardDTO into obj1 on status 1. The catch reuses the
     * responseDTO field instead of replacing it, so envelope values already copied by
     * getResultJson stay alongside status 0 and the exception message.
     */
    private ResponseDTO parseDashboardData(String jsonData) {

        ResultDTO resultDTO = null;
        DashboardDTO dashboardDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                dashboardDTO = new DashboardDTO();
                                // getJSONObject throws if result is not an object, for example a
                                // JSON null, which sends the reply to the catch.
                                dashboardDTO = gson.fromJson(jsonBody.getJSONObject("result").toString(), new TypeToken<DashboardDTO>() {
                                }.getType());
                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setObj1(dashboardDTO);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                // The plain-string message is copied to error first. A nested
                                // message object then overwrites it with the inner text.
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Posts email, password and the fixed device type to logout with an empty token. Returns null
     * on a thrown request or an empty reply.
     */
    public ResponseDTO logout(UserDTO userDTO) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map = new HashMap<String, String>();
            map.put("name", "email");
            map.put("value", userDTO.getEmail());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "password");
            map.put("value", userDTO.getPassword());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "device_type");
            map.put("value", "android");
            nameValuePairs.add(map);
            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "logout", nameValuePairs, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseLogoutData(output);
        } else return null;
    }

    /**
     * Same handling as parseUserData, except the catch keeps the current responseDTO. On status 1,
     * a result object becomes a UserDTO in obj1, and without result the ResultDTO stays null.
     */
    private ResponseDTO parseLogoutData(String jsonData) {

        ResultDTO resultDTO = null;
        UserDTO userDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                userDTO = new UserDTO();
                                userDTO = gson.fromJson(jsonBody.getJSONObject("result").toString(), new TypeToken<UserDTO>() {
                                }.getType());
                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setObj1(userDTO);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * GETs one page of references for the session user's institute and class, with the session
     * token.
     */
    public ResponseDTO referenceAll(String offset, String limit, String subjectId, String topicId) {

        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();

            // Institute and class come from the session user, not from arguments. If reading them
            // throws, the method returns null without sending anything.
            String instituteId = appSession.getUserDTO().getInstituteId();
            String classId = appSession.getUserDTO().getClassId();
            // The query is built by plain concatenation. Offset "0", limit "10", subject "3",
            // topic "", institute 5 and class 2 give
            // ?offset=0&limit=10&institute_id=5&class_id=2&topic_id=&subject_id=3&search=. Values
            // are not URL-encoded, and a null argument appears as the text null.
            output = doGetAndExecuteNew(appSession.getUrlDto().getBaseUrl() + "institute/references/list?offset=" + offset + "&limit=" + limit + "&institute_id=" + instituteId + "&class_id=" + classId + "&topic_id=" + topicId + "&subject_id=" + subjectId + "&search=", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseReferenceAll(output);
        } else return null;
    }

    /**
     * On status 1 with a result, maps the result array to a list of ReferenceDTO stored as list1;
     * an empty array gives an empty list. A result that is not an array makes optJSONArray return
     * null, so its toString call throws and the reply reaches the catch.
     */
    private ResponseDTO parseReferenceAll(String jsonData) {

        ResultDTO resultDTO = null;
        List<ReferenceDTO> referenceDTOS = new ArrayList<>();
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                referenceDTOS = new ArrayList<>();
                                // The TypeToken carries the generic element type, so Gson builds
                                // ReferenceDTO entries rather than generic maps.
                                referenceDTOS = gson.fromJson(jsonBody.optJSONArray("result").toString(), new TypeToken<List<ReferenceDTO>>() {
                                }.getType());

                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setList1(referenceDTOS);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                // Failure keeps the plain-string message as error unless message
                                // is an object, in which case its inner message wins.
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Posts reference_id and favorite_status with the session token. The status string is sent
     * exactly as given, so its values are whatever the server accepts.
     */
    public ResponseDTO referenceFavoriteTask(String referenceId, String favoriteStatus) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "reference_id");
            map.put("value", referenceId);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "favorite_status");
            map.put("value", favoriteStatus);
            nameValuePairs.add(map);
            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "student/reference/favorite", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            // The parsed result is also kept in the responseDTO field before being returned.
            responseDTO = parseReferenceFavorite(output);
        } else return null;
        return responseDTO;
    }

    /**
     * Reads no result data. Success copies the top-level message again, failure takes a nested
     * message object, and the returned ResultDTO is null on every path.
     */
    private ResponseDTO parseReferenceFavorite(String jsonData) {

        ResultDTO resultDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        if (responseDTO.getStatusCode() == 1) {

                            if (jsonBody.has("message")) {
                                responseDTO.setMessage(jsonBody.optString("message"));
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                if (erroBody != null)
                                    responseDTO.setMessage(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

            responseDTO = new ResponseDTO();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }

        return responseDTO;
    }

    /**
     * Same query as referenceAll with favorite=favorite inserted before search. Paging and filter
     * arguments behave as in referenceAll, and a null argument still becomes the text null.
     */
    public ResponseDTO referenceFavoriteAll(String offset, String limit, String subjectId, String topicId) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();

            String instituteId = appSession.getUserDTO().getInstituteId();
            String classId = appSession.getUserDTO().getClassId();

            output = doGetAndExecuteNew(appSession.getUrlDto().getBaseUrl() + "institute/references/list?offset=" + offset + "&limit=" + limit + "&institute_id=" + instituteId + "&class_id=" + classId + "&topic_id=" + topicId + "&subject_id=" + subjectId + "&favorite=favorite" + "&search=", nameValuePairs, appSession.getUserDTO().getToken());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseReferenceFavoriteAll(output);
        } else return null;
    }

    /**
     * Handles the reply like parseReferenceAll: a result array becomes ReferenceDTO entries in
     * list1, and a non-array result ends in the catch.
     */
    private ResponseDTO parseReferenceFavoriteAll(String jsonData) {

        ResultDTO resultDTO = null;
        List<ReferenceDTO> referenceDTOS = new ArrayList<>();
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                referenceDTOS = new ArrayList<>();
                                // An absent element list is impossible here because has("result")
                                // was checked, but a JSON null result still makes optJSONArray
                                // return null.
                                referenceDTOS = gson.fromJson(jsonBody.optJSONArray("result").toString(), new TypeToken<List<ReferenceDTO>>() {
                                }.getType());

                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setList1(referenceDTOS);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Requests the full subject list in one reply (pagination=false) with the session token. No
     * institute or class is sent, unlike the reference list calls.
     */
    public ResponseDTO referenceSubjectListTask() {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            output = doGetAndExecuteNew(appSession.getUrlDto().getBaseUrl() + "institute/subject/list?pagination=false", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parsereferenceSubjectList(output);
        } else return null;
    }

    /**
     * On status 1 with a result, the array becomes SubjectDTO entries in list1. The catch reuses
     * the current responseDTO.
     */
    private ResponseDTO parsereferenceSubjectList(String jsonData) {

        ResultDTO resultDTO = null;
        List<SubjectDTO> subjectDTOS = new ArrayList<>();
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                subjectDTOS = new ArrayList<>();
                                subjectDTOS = gson.fromJson(jsonBody.optJSONArray("result").toString(), new TypeToken<List<SubjectDTO>>() {
                                }.getType());

                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setList1(subjectDTOS);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * subject_id is put into the query as given, so a null subjectId becomes subject_id=null.
     * pagination=false asks for all topics in one reply.
     */
    public ResponseDTO referenceTopicListTask(String subjectId) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            output = doGetAndExecuteNew(appSession.getUrlDto().getBaseUrl() + "institute/topic/list?subject_id=" + subjectId + "&pagination=false", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseReferenceTopicList(output);
        } else return null;
    }

    /**
     * Same handling as the subject list, but entries are TopicDTO.
     */
    private ResponseDTO parseReferenceTopicList(String jsonData) {

        ResultDTO resultDTO = null;
        List<TopicDTO> topicDTOS = new ArrayList<>();
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                topicDTOS = new ArrayList<>();
                                topicDTOS = gson.fromJson(jsonBody.optJSONArray("result").toString(), new TypeToken<List<TopicDTO>>() {
                                }.getType());

                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setList1(topicDTOS);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Posts nine profile fields to user/edit through doPostAndExecuteNewImage with the session
     * token: names, country code, mobile, city, class, email, gender and institute name. The
     * profile image value and its extension are added only when the UserDTO holds a non-empty
     * image.
     */
    public ResponseDTO editProfile(UserDTO userDTO, String extension) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map = new HashMap<String, String>();
            map.put("name", "first_name");
            map.put("value", userDTO.getFirstName());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "last_name");
            map.put("value", userDTO.getLastName());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "country_code");
            map.put("value", userDTO.getCountryCode());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "mobile_number");
            map.put("value", userDTO.getMobileNumber());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "city");
            map.put("value", userDTO.getCity());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "class_name");
            map.put("value", userDTO.getClassName());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "email");
            map.put("value", userDTO.getEmail());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "gender");
            map.put("value", userDTO.getGender());
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "institute_name");
            map.put("value", userDTO.getInstituteName());
            nameValuePairs.add(map);
            // A null or empty image skips both image fields. The extension argument is sent only
            // alongside an image and is otherwise ignored.
            if (userDTO.getProfileImage() != null && !userDTO.getProfileImage().isEmpty()) {
                map = new HashMap<String, String>();
                map.put("name", "profile_image");
                map.put("value", userDTO.getProfileImage());
                nameValuePairs.add(map);
                Utilities.getInstance(context);
                map = new HashMap<String, String>();
                map.put("name", "profile_image_extension");
                map.put("value", extension);
                nameValuePairs.add(map);
            }
            // This is the only request routed through doPostAndExecuteNewImage; the other form
            // posts use doNewPostAndExecute.
            output = doPostAndExecuteNewImage(appSession.getUrlDto().getBaseUrl() + "user/edit", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseEditProfile(output);
        } else return null;
    }

    /**
     * No ResultDTO is built for this reply. On status 1 the message is read whether or not result
     * exists, and a profile_image value, when present, is copied onto the response.
     */
    private ResponseDTO parseEditProfile(String jsonData) {

        ResultDTO resultDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("profile_image")) {
                                responseDTO.setProfleImage(jsonBody.optString("profile_image"));
                            }
                            responseDTO.setMessage(jsonBody.optString("message"));
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                // A plain message becomes error, and a nested message object
                                // overrides it.
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            // The catch keeps the current responseDTO and adds status 0 and the exception text to
            // it.
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Posts an empty field list with the session token to user/delete/image. Returns null on a
     * thrown request or an empty reply.
     */
    public ResponseDTO deleteProfileImage() {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "user/delete/image", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseDeleteProfileImage(output);
        } else return null;
    }

    /**
     * Reads the reply like parseEditProfile: any profile_image in the reply becomes the response's
     * image value, and no ResultDTO is built.
     */
    private ResponseDTO parseDeleteProfileImage(String jsonData) {

        ResultDTO resultDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("profile_image")) {
                                responseDTO.setProfleImage(jsonBody.optString("profile_image"));
                            }
                            responseDTO.setMessage(jsonBody.optString("message"));
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * GETs a page from v2/institute/lecture/list with the session token. Institute and class come
     * from the session user, and the query layout is the same as referenceAll's.
     */
    public ResponseDTO lectureAll(String offset, String limit, String subjectId, String topicId) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();

            String instituteId = appSession.getUserDTO().getInstituteId();
            String classId = appSession.getUserDTO().getClassId();

            output = doGetAndExecuteNew(appSession.getUrlDto().getBaseUrl() + "v2/institute/lecture/list?offset=" + offset + "&limit=" + limit + "&institute_id=" + instituteId + "&class_id=" + classId + "&topic_id=" + topicId + "&subject_id=" + subjectId + "&search=", nameValuePairs, appSession.getUserDTO().getToken());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseLectureAll(output);
        } else return null;
    }

    /**
     * On status 1 with a result, the array becomes LectureDTO entries in list1. A non-array result
     * makes the toString call on null throw into the catch.
     */
    private ResponseDTO parseLectureAll(String jsonData) {

        ResultDTO resultDTO = null;
        List<LectureDTO> lectureDTOS = new ArrayList<>();
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                lectureDTOS = new ArrayList<>();
                                lectureDTOS = gson.fromJson(jsonBody.optJSONArray("result").toString(), new TypeToken<List<LectureDTO>>() {
                                }.getType());
                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setList1(lectureDTOS);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Same query as lectureAll with favorite=favorite added before search.
     */
    public ResponseDTO lectureFavoriteAll(String offset, String limit, String subjectId, String topicId) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();

            String instituteId = appSession.getUserDTO().getInstituteId();
            String classId = appSession.getUserDTO().getClassId();

            output = doGetAndExecuteNew(appSession.getUrlDto().getBaseUrl() + "v2/institute/lecture/list?offset=" + offset + "&limit=" + limit + "&institute_id=" + instituteId + "&class_id=" + classId + "&topic_id=" + topicId + "&subject_id=" + subjectId + "&favorite=favorite" + "&search=", nameValuePairs, appSession.getUserDTO().getToken());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseLectureFavoriteAll(output);
        } else return null;
    }

    /**
     * Parses the favourites page exactly like parseLectureAll, into LectureDTO entries.
     */
    private ResponseDTO parseLectureFavoriteAll(String jsonData) {

        ResultDTO resultDTO = null;
        List<LectureDTO> lectureDTOS = new ArrayList<>();
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                lectureDTOS = new ArrayList<>();
                                lectureDTOS = gson.fromJson(jsonBody.optJSONArray("result").toString(), new TypeToken<List<LectureDTO>>() {
                                }.getType());

                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setList1(lectureDTOS);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Posts lecture_id and favorite_status with the session token to student/lecture/favorite.
     */
    public ResponseDTO lectureFavoriteTask(String lectureId, String favoriteStatus) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "lecture_id");
            map.put("value", lectureId);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "favorite_status");
            map.put("value", favoriteStatus);
            nameValuePairs.add(map);
            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "student/lecture/favorite", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseLectureFavorite(output);
        } else return null;
    }

    /**
     * Returns a null ResultDTO on every path. Success repeats the top-level message, and failure
     * uses a nested message object.
     */
    private ResponseDTO parseLectureFavorite(String jsonData) {

        ResultDTO resultDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        if (responseDTO.getStatusCode() == 1) {

                            if (jsonBody.has("message")) {
                                responseDTO.setMessage(jsonBody.optString("message"));
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                if (erroBody != null)
                                    responseDTO.setMessage(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

            responseDTO = new ResponseDTO();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }

        return responseDTO;
    }

    /**
     * GETs student/paper/list with use_for=practice ahead of the paging and filter values. testAll
     * sends the same query with use_for=test.
     */
    public ResponseDTO practiceAll(String offset, String limit, String subjectId, String topicId) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();

            String instituteId = appSession.getUserDTO().getInstituteId();
            String classId = appSession.getUserDTO().getClassId();

            output = doGetAndExecuteNew(appSession.getUrlDto().getBaseUrl() + "student/paper/list?use_for=practice&offset=" + offset + "&limit=" + limit + "&institute_id=" + instituteId + "&class_id=" + classId + "&topic_id=" + topicId + "&subject_id=" + subjectId + "&search=", nameValuePairs, appSession.getUserDTO().getToken());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parsePracticeAll(output);
        } else return null;
    }

    /**
     * On status 1 with a result, the array becomes PracticeDTO entries in list1. The catch keeps
     * the current responseDTO.
     */
    private ResponseDTO parsePracticeAll(String jsonData) {

        ResultDTO resultDTO = null;
        List<PracticeDTO> practiceDTOS = new ArrayList<>();
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                practiceDTOS = new ArrayList<>();
                                practiceDTOS = gson.fromJson(jsonBody.optJSONArray("result").toString(), new TypeToken<List<PracticeDTO>>() {
                                }.getType());

                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setList1(practiceDTOS);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Unlike practiceAll, sends no use_for value; it filters with favorite=favorite only.
     */
    public ResponseDTO practiceFavoriteAll(String offset, String limit, String subjectId, String topicId) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();

            String instituteId = appSession.getUserDTO().getInstituteId();
            String classId = appSession.getUserDTO().getClassId();

            output = doGetAndExecuteNew(appSession.getUrlDto().getBaseUrl() + "student/paper/list?offset=" + offset + "&limit=" + limit + "&institute_id=" + instituteId + "&class_id=" + classId + "&topic_id=" + topicId + "&subject_id=" + subjectId + "&favorite=favorite" + "&search=", nameValuePairs, appSession.getUserDTO().getToken());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parsePracticeFavoriteAll(output);
        } else return null;
    }

    /**
     * Parses like parsePracticeAll into PracticeDTO entries.
     */
    private ResponseDTO parsePracticeFavoriteAll(String jsonData) {

        ResultDTO resultDTO = null;
        List<PracticeDTO> practiceDTOS = new ArrayList<>();
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                practiceDTOS = new ArrayList<>();
                                practiceDTOS = gson.fromJson(jsonBody.optJSONArray("result").toString(), new TypeToken<List<PracticeDTO>>() {
                                }.getType());

                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setList1(practiceDTOS);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Posts paper_id and favorite_status with the session token to student/paper/favorite.
     */
    public ResponseDTO practiceFavoriteTask(String paperId, String favoriteStatus) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "paper_id");
            map.put("value", paperId);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "favorite_status");
            map.put("value", favoriteStatus);
            nameValuePairs.add(map);
            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "student/paper/favorite", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parsePracticeFavorite(output);
        } else return null;
    }

    /**
     * Returns a null ResultDTO on every path, with the message handled as in the other favourite
     * toggles.
     */
    private ResponseDTO parsePracticeFavorite(String jsonData) {

        ResultDTO resultDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        if (responseDTO.getStatusCode() == 1) {

                            if (jsonBody.has("message")) {
                                responseDTO.setMessage(jsonBody.optString("message"));
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                if (erroBody != null)
                                    responseDTO.setMessage(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

            responseDTO = new ResponseDTO();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }

        return responseDTO;
    }

    /**
     * GETs student/paper/detail for a single paper id placed directly in the query. A null paperId
     * becomes paper_id=null.
     */
    public ResponseDTO practiceTestTask(String paperId) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();

            output = doGetAndExecuteNew(appSession.getUrlDto().getBaseUrl() + "student/paper/detail?paper_id=" + paperId, nameValuePairs, appSession.getUserDTO().getToken());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parsePracticeTest(output);
        } else return null;
    }

    /**
     * On status 1 the result object becomes a QuestionAnswerDTO in obj1. A result that is not an
     * object makes getJSONObject throw into the catch.
     */
    private ResponseDTO parsePracticeTest(String jsonData) {

        ResultDTO resultDTO = null;
        QuestionAnswerDTO questionAnswerDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                questionAnswerDTO = new QuestionAnswerDTO();
                                questionAnswerDTO = gson.fromJson(jsonBody.getJSONObject("result").toString(), new TypeToken<QuestionAnswerDTO>() {
                                }.getType());
                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setObj1(questionAnswerDTO);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * The int arguments become strings by concatenation with "". For example, favoriteStatus 1 and
     * questionId 57 are sent as "1" and "57" next to the paper id.
     */
    public ResponseDTO practiceQuestionFavoriteTask(String paperId, int favoriteStatus, int questionId) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "paper_id");
            map.put("value", paperId);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "favorite_status");
            map.put("value", "" + favoriteStatus);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "question_id");
            map.put("value", "" + questionId);
            nameValuePairs.add(map);
            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "student/question/favorite", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parsePracticeQuestionFavorite(output);
        } else return null;
    }

    /**
     * Returns a null ResultDTO on every path. Only the message and envelope values describe the
     * outcome.
     */
    private ResponseDTO parsePracticeQuestionFavorite(String jsonData) {

        ResultDTO resultDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        if (responseDTO.getStatusCode() == 1) {

                            if (jsonBody.has("message")) {
                                responseDTO.setMessage(jsonBody.optString("message"));
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                if (erroBody != null)
                                    responseDTO.setMessage(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

            responseDTO = new ResponseDTO();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }

        return responseDTO;
    }

    /**
     * Same query as practiceAll with use_for=test in place of use_for=practice.
     */
    public ResponseDTO testAll(String offset, String limit, String subjectId, String topicId) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();

            String instituteId = appSession.getUserDTO().getInstituteId();
            String classId = appSession.getUserDTO().getClassId();

            output = doGetAndExecuteNew(appSession.getUrlDto().getBaseUrl() + "student/paper/list?use_for=test&offset=" + offset + "&limit=" + limit + "&institute_id=" + instituteId + "&class_id=" + classId + "&topic_id=" + topicId + "&subject_id=" + subjectId + "&search=", nameValuePairs, appSession.getUserDTO().getToken());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseTestAll(output);
        } else return null;
    }

    /**
     * Test papers are read into PracticeDTO, the same type as practice lists, and stored as list1.
     */
    private ResponseDTO parseTestAll(String jsonData) {

        ResultDTO resultDTO = null;
        List<PracticeDTO> practiceDTOS = new ArrayList<>();
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                practiceDTOS = new ArrayList<>();
                                practiceDTOS = gson.fromJson(jsonBody.optJSONArray("result").toString(), new TypeToken<List<PracticeDTO>>() {
                                }.getType());

                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setList1(practiceDTOS);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Uses student/test/review/list rather than the paper list, with favorite=favorite. Its
     * entries are still parsed as PracticeDTO.
     */
    public ResponseDTO testFavoriteAll(String offset, String limit, String subjectId, String topicId) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();

            String instituteId = appSession.getUserDTO().getInstituteId();
            String classId = appSession.getUserDTO().getClassId();

            output = doGetAndExecuteNew(appSession.getUrlDto().getBaseUrl() + "student/test/review/list?offset=" + offset + "&limit=" + limit + "&institute_id=" + instituteId + "&class_id=" + classId + "&topic_id=" + topicId + "&subject_id=" + subjectId + "&favorite=favorite" + "&search=", nameValuePairs, appSession.getUserDTO().getToken());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseTestFavoriteAll(output);
        } else return null;
    }

    /**
     * Parses the review list page into PracticeDTO entries in list1, as parseTestAll does.
     */
    private ResponseDTO parseTestFavoriteAll(String jsonData) {

        ResultDTO resultDTO = null;
        List<PracticeDTO> practiceDTOS = new ArrayList<>();
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                practiceDTOS = new ArrayList<>();
                                practiceDTOS = gson.fromJson(jsonBody.optJSONArray("result").toString(), new TypeToken<List<PracticeDTO>>() {
                                }.getType());

                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setList1(practiceDTOS);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Posts paper_id, the information string and time_taken exactly as passed, with the session
     * token, to student/paper/save. Their encoding is left to the caller.
     */
    public ResponseDTO saveTestResult(String paperId, String information, String timeTaken) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "paper_id");
            map.put("value", paperId);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "information");
            map.put("value", information);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "time_taken");
            map.put("value", timeTaken);
            nameValuePairs.add(map);
            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "student/paper/save", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseSaveTestResult(output);
        } else return null;
    }

    /**
     * Success reads nothing beyond the envelope: status and message come from getResultJson, and
     * the ResultDTO stays null even when result is present.
     */
    private ResponseDTO parseSaveTestResult(String jsonData) {

        ResultDTO resultDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                            }

                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * GETs student/test/review/detail for one student_paper_id with the session token.
     */
    public ResponseDTO testReviewTask(String studentPaperId) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();

            output = doGetAndExecuteNew(appSession.getUrlDto().getBaseUrl() + "student/test/review/detail?student_paper_id=" + studentPaperId, nameValuePairs, appSession.getUserDTO().getToken());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseTestReviewTask(output);
        } else return null;
    }

    /**
     * On status 1 the result object becomes a ReviewDTO in obj1. The catch reuses the current
     * responseDTO.
     */
    private ResponseDTO parseTestReviewTask(String jsonData) {

        ResultDTO resultDTO = null;
        ReviewDTO reviewDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                reviewDTO = new ReviewDTO();
                                reviewDTO = gson.fromJson(jsonBody.getJSONObject("result").toString(), new TypeToken<ReviewDTO>() {
                                }.getType());
                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setObj1(reviewDTO);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * GETs admin/forum/category/list with the session token and no query values.
     */
    public ResponseDTO forumListDetail() {

        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();

            output = doGetAndExecuteNew(appSession.getUrlDto().getBaseUrl() + "admin/forum/category/list", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseForumListDetail(output);
        } else return null;
    }

    /**
     * On status 1 with a result, the array becomes ForumDTO entries in list1. Unlike most list
     * parsers, failure sets only message from a nested object, and the catch builds a new
     * response.
     */
    private ResponseDTO parseForumListDetail(String jsonData) {

        ResultDTO resultDTO = null;
        List<ForumDTO> forumDTOS = new ArrayList<>();
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                forumDTOS = new ArrayList<>();
                                forumDTOS = gson.fromJson(jsonBody.optJSONArray("result").toString(), new TypeToken<List<ForumDTO>>() {
                                }.getType());

                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setList1(forumDTOS);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                if (erroBody != null)
                                    responseDTO.setMessage(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO = new ResponseDTO();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Takes limit before offset, the reverse of the other list calls, and the query keeps that
     * order: limit, offset, category, subcategory, subject, topic. Swapping the arguments at a
     * call site silently swaps page size and start.
     */
    public ResponseDTO forumPostDetail(String limit, String offset, String categoryId, String subcategoryId, String subjectId, String topicId) {

        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();

            output = doGetAndExecuteNew(appSession.getUrlDto().getBaseUrl() + "forum/lists/forum?limit=" + limit + "&offset=" + offset + "&category_id=" + categoryId + "&subcategory_id=" + subcategoryId + "&subject_id=" + subjectId + "&topic_id=" + topicId, nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseForumPostDetail(output);
        } else return null;
    }

    /**
     * On status 1 with a result, the array becomes ForumPostDTO entries in list1. The catch
     * replaces the response with a new failure one.
     */
    private ResponseDTO parseForumPostDetail(String jsonData) {

        ResultDTO resultDTO = null;
        List<ForumPostDTO> forumPostDTOS = new ArrayList<>();
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                forumPostDTOS = new ArrayList<>();
                                forumPostDTOS = gson.fromJson(jsonBody.optJSONArray("result").toString(), new TypeToken<List<ForumPostDTO>>() {
                                }.getType());

                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setList1(forumPostDTOS);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                if (erroBody != null)
                                    responseDTO.setMessage(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO = new ResponseDTO();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Posts only post_id with the session token to forum/like/post.
     */
    public ResponseDTO forumLikePost(String postId) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "post_id");
            map.put("value", postId);
            nameValuePairs.add(map);
            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "forum/like/post", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseForumPostLike(output);
        } else return null;
    }

    /**
     * Success reads nothing beyond the envelope and leaves the ResultDTO null. Failure copies the
     * message into error, overridden by any nested message.
     */
    private ResponseDTO parseForumPostLike(String jsonData) {

        ResultDTO resultDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {

                            }

                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * GETs forum/detail for one forum_id with the session token.
     */
    public ResponseDTO forumDetail(String forumId) {

        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();

            output = doGetAndExecuteNew(appSession.getUrlDto().getBaseUrl() + "forum/detail?forum_id=" + forumId, nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseForumDetail(output);
        } else return null;
    }

    /**
     * On status 1 the result object becomes a ForumPostDetailDTO in obj1. optJSONObject returns
     * null for a result that is not an object, the following toString then throws, and the catch
     * builds a new failure response.
     */
    private ResponseDTO parseForumDetail(String jsonData) {

        ResultDTO resultDTO = null;
        ForumPostDetailDTO forumDetailDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                forumDetailDTO = new ForumPostDetailDTO();
                                forumDetailDTO = gson.fromJson(jsonBody.optJSONObject("result").toString(), new TypeToken<ForumPostDetailDTO>() {
                                }.getType());

                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setObj1(forumDetailDTO);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                if (erroBody != null)
                                    responseDTO.setMessage(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO = new ResponseDTO();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Posts post_id, the comment and app_type with the session token. app_type is the capitalised
     * Android, while login and registration send device_type as android. image and image_extension
     * are added only for a non-empty image.
     */
    public ResponseDTO forumSubmitComment(String postId, String comment, String image, String extension) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "post_id");
            map.put("value", postId);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "comment");
            map.put("value", comment);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "app_type");
            map.put("value", "Android");
            nameValuePairs.add(map);
            if (image != null && !image.isEmpty()) {
                map = new HashMap<String, String>();
                map.put("name", "image");
                map.put("value", image);
                nameValuePairs.add(map);
                map = new HashMap<String, String>();
                map.put("name", "image_extension");
                map.put("value", extension);
                nameValuePairs.add(map);
            }
            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "forum/comment", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseForumSubmitComment(output);
        } else return null;
    }

    /**
     * On status 1 the result object is mapped to a single comment in obj1, with the top-level
     * message.
     */
    private ResponseDTO parseForumSubmitComment(String jsonData) {

        ResultDTO resultDTO = null;
        ForumPostDetailDTO.Comment comment = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                // ForumPostDetailDTO.Comment is an inner class, so creating a
                                // placeholder needs an enclosing ForumPostDetailDTO. Gson's result
                                // on the next statement replaces it.
                                comment = new ForumPostDetailDTO().new Comment();
                                comment = gson.fromJson(jsonBody.optJSONObject("result").toString(), new TypeToken<ForumPostDetailDTO.Comment>() {
                                }.getType());

                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setObj1(comment);
                            }

                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Posts rating and to_id with the session token to post/rating. Both are sent as the strings
     * given.
     */
    public ResponseDTO forumRateComment(String rating, String toId) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "rating");
            map.put("value", rating);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "to_id");
            map.put("value", toId);
            nameValuePairs.add(map);
            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "post/rating", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseForumRateComment(output);
        } else return null;
    }

    /**
     * On success the message is re-read only when result exists. Either way it ends up as the same
     * text getResultJson stored, and the ResultDTO stays null.
     */
    private ResponseDTO parseForumRateComment(String jsonData) {

        ResultDTO resultDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                responseDTO.setMessage(jsonBody.optString("message"));
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Posts only comment_id with the session token to forum/like/comment.
     */
    public ResponseDTO forumLikeComment(String commentId) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "comment_id");
            map.put("value", commentId);
            nameValuePairs.add(map);
            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "forum/like/comment", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseForumCommentLike(output);
        } else return null;
    }

    /**
     * Success reads nothing beyond the envelope. Failure copies the message into error, overridden
     * by any nested message.
     */
    private ResponseDTO parseForumCommentLike(String jsonData) {

        ResultDTO resultDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Takes limit before offset like forumPostDetail, and adds the post_id whose comments are
     * listed.
     */
    public ResponseDTO forumCommentPagination(String limit, String offset, String postId) {

        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();

            output = doGetAndExecuteNew(appSession.getUrlDto().getBaseUrl() + "forum/comment/list?limit=" + limit + "&offset=" + offset + "&post_id=" + postId, nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseForumCommentPagination(output);
        } else return null;
    }

    /**
     * On success the comments array becomes list1, but the message is not re-read, so the envelope
     * message from getResultJson stays. Failure uses only a nested message object.
     */
    private ResponseDTO parseForumCommentPagination(String jsonData) {

        ResultDTO resultDTO = null;
        List<ForumPostDetailDTO.Comment> comments = new ArrayList<>();
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                comments = new ArrayList<>();
                                comments = gson.fromJson(jsonBody.optJSONArray("result").toString(), new TypeToken<List<ForumPostDetailDTO.Comment>>() {
                                }.getType());
                                resultDTO.setList1(comments);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                if (erroBody != null)
                                    responseDTO.setMessage(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO = new ResponseDTO();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Posts seven fields with the session token to admin/forum/post/add: short_description (taken
     * from title), description, category, subcategory, subject, topic and app_type. image and
     * image_extension are added for a non-empty image.
     */
    public ResponseDTO forumSubmitPost(String categoryId, String subCategoryId, String subjectId, String topicId, String title, String description, String image, String extension) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "short_description");
            map.put("value", title);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "description");
            map.put("value", description);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "category_id");
            map.put("value", categoryId);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "subcategory_id");
            map.put("value", subCategoryId);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "subject_id");
            map.put("value", subjectId);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "topic_id");
            map.put("value", topicId);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "app_type");
            map.put("value", "Android");
            nameValuePairs.add(map);
            if (image != null && !image.isEmpty()) {
                map = new HashMap<String, String>();
                map.put("name", "image");
                map.put("value", image);
                nameValuePairs.add(map);
                map = new HashMap<String, String>();
                map.put("name", "image_extension");
                map.put("value", extension);
                nameValuePairs.add(map);
            }
            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "admin/forum/post/add", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseForumPostAdd(output);
        } else return null;
    }

    /**
     * On success the top-level message is re-read only when result exists. No ResultDTO is built.
     */
    private ResponseDTO parseForumPostAdd(String jsonData) {

        ResultDTO resultDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {

                                responseDTO.setMessage(jsonBody.optString("message"));
                            }

                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Posts the short description, description, post_id, old_image and app_type on every call. The
     * new image and its extension are added only when image is non-empty, so old_image is sent
     * even when a new image accompanies it.
     */
    public ResponseDTO forumEditPost(String postId, String shortDescription, String description, String image, String extension, String oldImage) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "short_description");
            map.put("value", shortDescription);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "description");
            map.put("value", description);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "post_id");
            map.put("value", postId);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "old_image");
            map.put("value", oldImage);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "app_type");
            map.put("value", "Android");
            nameValuePairs.add(map);
            if (image != null && !image.isEmpty()) {
                map = new HashMap<String, String>();
                map.put("name", "image");
                map.put("value", image);
                nameValuePairs.add(map);
                map = new HashMap<String, String>();
                map.put("name", "image_extension");
                map.put("value", extension);
                nameValuePairs.add(map);
            }
            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "admin/forum/post/update", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseForumPostEdit(output);
        } else return null;
    }

    /**
     * Handles the update reply like parseForumPostAdd: message on success when result exists,
     * error text on failure, and no ResultDTO.
     */
    private ResponseDTO parseForumPostEdit(String jsonData) {

        ResultDTO resultDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {

                                responseDTO.setMessage(jsonBody.optString("message"));
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Posts only post_id with the session token to forum/delete/forum.
     */
    public ResponseDTO forumDeletePost(String postId) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "post_id");
            map.put("value", postId);
            nameValuePairs.add(map);
            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "forum/delete/forum", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseForumDeletePost(output);
        } else return null;
    }

    /**
     * Same handling as the other forum post replies, with no ResultDTO.
     */
    private ResponseDTO parseForumDeletePost(String jsonData) {

        ResultDTO resultDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {

                                responseDTO.setMessage(jsonBody.optString("message"));
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Posts user_name, link and short_description with the session token to forum/report_spam.
     */
    public ResponseDTO forumReportSpam(String userName, String link, String shortDescription, String linkSuffix) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "user_name");
            map.put("value", userName);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "link");
            // The link value is the two strings joined, so "post/" and "42" give "post/42". A null
            // suffix appends the text null.
            map.put("value", link + linkSuffix);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "short_description");
            map.put("value", shortDescription);
            nameValuePairs.add(map);
            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "forum/report_spam", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseForumReportSpam(output);
        } else return null;
    }

    /**
     * Success re-reads the message only when result exists. The ResultDTO stays null.
     */
    private ResponseDTO parseForumReportSpam(String jsonData) {

        ResultDTO resultDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {

                                responseDTO.setMessage(jsonBody.optString("message"));
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Posts post_id and comment_id with the session token to forum/delete/comment.
     */
    public ResponseDTO forumDeleteComment(String postId, String commentId) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "post_id");
            map.put("value", postId);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "comment_id");
            map.put("value", commentId);
            nameValuePairs.add(map);
            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "forum/delete/comment", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseForumDeleteComment(output);
        } else return null;
    }

    /**
     * Same handling as parseForumDeletePost.
     */
    private ResponseDTO parseForumDeleteComment(String jsonData) {

        ResultDTO resultDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {

                                responseDTO.setMessage(jsonBody.optString("message"));
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Unlike the other forum posts, image and image_extension are added on every call, even when
     * null or empty. remove_image_status carries the remove argument as given.
     */
    public ResponseDTO forumEditComment(String commentId, String comment, String image, String extension, String remove) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "comment_id");
            map.put("value", commentId);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "comment");
            map.put("value", comment);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "app_type");
            map.put("value", "Android");
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "remove_image_status");
            map.put("value", remove);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "image");
            map.put("value", image);
            nameValuePairs.add(map);
            map = new HashMap<String, String>();
            map.put("name", "image_extension");
            map.put("value", extension);
            nameValuePairs.add(map);
            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "forum/edit/comment", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseForumEditComment(output);
        } else return null;
    }

    /**
     * On success the message is read first, then a result object is mapped to a comment in obj1. A
     * success without result still returns the message, with a null ResultDTO.
     */
    private ResponseDTO parseForumEditComment(String jsonData) {

        ResultDTO resultDTO = null;
        ForumPostDetailDTO.Comment comment = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("message")) {
                                responseDTO.setMessage(jsonBody.optString("message"));
                            }
                            if (jsonBody.has("result")) {

                                resultDTO = new ResultDTO();
                                comment = new ForumPostDetailDTO().new Comment();
                                comment = gson.fromJson(jsonBody.optJSONObject("result").toString(), new TypeToken<ForumPostDetailDTO.Comment>() {
                                }.getType());

                                resultDTO.setObj1(comment);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Posts only lecture_id with the session token to student/lecture/view.
     */
    public ResponseDTO lectureViewCountTask(String lectureId) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "lecture_id");
            map.put("value", lectureId);
            nameValuePairs.add(map);
            output = doNewPostAndExecute(appSession.getUrlDto().getBaseUrl() + "student/lecture/view", nameValuePairs, appSession.getUserDTO().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseLectureViewCount(output);
        } else return null;
    }

    /**
     * Returns a null ResultDTO on every path. Success repeats the top-level message, and failure
     * uses a nested message object.
     */
    private ResponseDTO parseLectureViewCount(String jsonData) {

        ResultDTO resultDTO = null;
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        if (responseDTO.getStatusCode() == 1) {

                            if (jsonBody.has("message")) {
                                responseDTO.setMessage(jsonBody.optString("message"));
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                if (erroBody != null)
                                    responseDTO.setMessage(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

            responseDTO = new ResponseDTO();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }

        return responseDTO;
    }

    /**
     * Sends the paging and filter values to institute/liveClass/list with the session token, but
     * no institute or class id. The query order is offset, limit, topic, subject.
     */
    public ResponseDTO liveClassAll(String offset, String limit, String subjectId, String topicId) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();

            appSession.getUserDTO().getClassId();
            output = doGetAndExecuteNew(appSession.getUrlDto().getBaseUrl() + "institute/liveClass/list?offset=" + offset + "&limit=" + limit + "&topic_id=" + topicId + "&subject_id=" + subjectId, nameValuePairs, appSession.getUserDTO().getToken());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return parseliveClassAll(output);
        } else return null;
    }

    /**
     * On status 1 with a result, the array becomes LiveClassesDTO entries in list1. The catch
     * keeps the current responseDTO.
     */
    private ResponseDTO parseliveClassAll(String jsonData) {

        ResultDTO resultDTO = null;
        List<LiveClassesDTO> liveClassesDTOS = new ArrayList<>();
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                liveClassesDTOS = new ArrayList<>();
                                liveClassesDTOS = gson.fromJson(jsonBody.optJSONArray("result").toString(), new TypeToken<List<LiveClassesDTO>>() {
                                }.getType());
                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setList1(liveClassesDTOS);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * Reads nothing from the session user and sends an empty token, so only the base URL must be
     * in the session. pagination=false asks for the full list in one reply.
     */
    public ResponseDTO instituteListTask() {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            output = doGetAndExecuteNew(appSession.getUrlDto().getBaseUrl() + "admin/institute/list?pagination=false", nameValuePairs, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return instituteList(output);
        } else return null;
    }

    /**
     * On status 1 with a result, the array becomes InstituteDto entries in list1. Failure copies
     * the message into error, overridden by any nested message.
     */
    private ResponseDTO instituteList(String jsonData) {

        ResultDTO resultDTO = null;
        List<InstituteDto> instituteDtoList = new ArrayList<>();
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                instituteDtoList = new ArrayList<>();
                                instituteDtoList = gson.fromJson(jsonBody.optJSONArray("result").toString(), new TypeToken<List<InstituteDto>>() {
                                }.getType());
                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setList1(instituteDtoList);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }

    /**
     * The int instituteId is concatenated as digits, so 12 gives exam_list?institute_id=12. Like
     * the institute list, it sends an empty token and reads nothing from the session user.
     */
    public ResponseDTO examListTask(int instituteId) {
        String output = "";
        try {
            ArrayList<HashMap<String, String>> nameValuePairs = new ArrayList<HashMap<String, String>>();
            output = doGetAndExecuteNew(appSession.getUrlDto().getBaseUrl() + "exam_list?institute_id=" + instituteId, nameValuePairs, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (output != null && !output.equals("")) {
            return examsList(output);
        } else return null;
    }

    /**
     * On status 1 with a result, the array becomes ExamDto entries in list1. A non-array result
     * makes the toString call on null throw, and the catch then marks the current response as
     * status 0.
     */
    private ResponseDTO examsList(String jsonData) {

        ResultDTO resultDTO = null;
        List<ExamDto> examDtoList = new ArrayList<>();
        try {
            Object json = new JSONTokener(jsonData).nextValue();
            if (json instanceof JSONObject) {
                responseDTO = new ResponseDTO();
                JSONObject jsonBody = getResultJson(jsonData);
                if (jsonBody != null) {
                    Gson gson = new Gson();
                    if (jsonBody.has("status")) {
                        // Parsing Response Data
                        if (responseDTO.getStatusCode() == 1) {
                            if (jsonBody.has("result")) {
                                resultDTO = new ResultDTO();
                                examDtoList = new ArrayList<>();
                                examDtoList = gson.fromJson(jsonBody.optJSONArray("result").toString(), new TypeToken<List<ExamDto>>() {
                                }.getType());
                                responseDTO.setMessage(jsonBody.optString("message"));
                                resultDTO.setList1(examDtoList);
                            }
                        } else if (responseDTO.getStatusCode() == 0) {
                            if (jsonBody.has("message")) {
                                JSONObject erroBody = jsonBody.optJSONObject("message");
                                responseDTO.setError(jsonBody.optString("message"));
                                if (erroBody != null)
                                    responseDTO.setError(erroBody.optString("message"));
                            }
                        }
                    }
                    responseDTO.setResultDTO(resultDTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDTO.setStatusCode(0);
            responseDTO.setMessage("Whoops! Something is happen unexpectedly. Exception in data parsing.\n" + e.getMessage() + "\nResponse : " + jsonData);
            return responseDTO;
        }
        return responseDTO;
    }
}
