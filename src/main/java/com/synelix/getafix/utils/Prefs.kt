/*
 * Keeps the app's session, user and provider details in the default SharedPreferences, one typed
 * property per stored entry. Each getter reads the stored value afresh on every access, and each
 * setter writes one key through apply. Because of this, instances built from any Context of the
 * same app see the same data. The keys are private constants in the companion object. The
 * constants, not the property names, decide which key each property reads and writes.
 */
package com.synelix.getafix.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class Prefs(mContext: Context) {
    /**
     * Resolved once at construction from the Context passed in; the Context itself is not kept as
     * a field.
     */
    private val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext)

    /**
     * Setters use apply, which updates the in-memory copy at once and writes to disk in the
     * background, so the next get already sees the new value.
     */
    var isChat: Boolean
        get() = sharedPreferences.getBoolean(Prefs_IS_CHAT, false)
        set(isChat) = sharedPreferences.edit().putBoolean(Prefs_IS_CHAT, isChat).apply()

    /**
     * String entries default to the empty string when their key has never been written, so callers
     * cannot tell an unset entry from one stored as empty.
     */
    var id: String
        get() = sharedPreferences.getString(Prefs_ID, "")
        set(id) = sharedPreferences.edit().putString(Prefs_ID, id).apply()

    var name: String
        get() = sharedPreferences.getString(Prefs_NAME, "")
        set(name) = sharedPreferences.edit().putString(Prefs_NAME, name).apply()

    var userProfileImage: String
        get() = sharedPreferences.getString(Prefs_USER_PROFILE_IMAGE, "")
        set(userProfileImage) = sharedPreferences.edit().putString(Prefs_USER_PROFILE_IMAGE, userProfileImage).apply()

    var providerProfileImage: String
        get() = sharedPreferences.getString(Prefs_PROVIDER_PROFILE_IMAGE, "")
        set(providerProfileImage) = sharedPreferences.edit().putString(Prefs_PROVIDER_PROFILE_IMAGE, providerProfileImage).apply()

    var providerId: String
        get() = sharedPreferences.getString(Prefs_PROVIDER_ID, "")
        set(providerId) = sharedPreferences.edit().putString(Prefs_PROVIDER_ID, providerId).apply()

    var userId: String
        get() = sharedPreferences.getString(Prefs_USER_ID, "")
        set(userId) = sharedPreferences.edit().putString(Prefs_USER_ID, userId).apply()

    var userEmail: String
        get() = sharedPreferences.getString(Prefs_USER_EMAIL, "")
        set(userEmail) = sharedPreferences.edit().putString(Prefs_USER_EMAIL, userEmail).apply()


    var providerName: String
        get() = sharedPreferences.getString(Prefs_PROVIDER_NAME, "")
        set(providerName) = sharedPreferences.edit().putString(Prefs_PROVIDER_NAME, providerName).apply()


    var userName: String
        get() = sharedPreferences.getString(Prefs_USER_NAME, "")
        set(userName) = sharedPreferences.edit().putString(Prefs_USER_NAME, userName).apply()

    var providerMobileNo: String
        get() = sharedPreferences.getString(Prefs_PROVIDER_MOBILE_NO, "")
        set(providerMobileNo) = sharedPreferences.edit().putString(Prefs_PROVIDER_MOBILE_NO, providerMobileNo).apply()


    var userMobileNo: String
        get() = sharedPreferences.getString(Prefs_USER_MOBILE_NO, "")
        set(userMobileNo) = sharedPreferences.edit().putString(Prefs_USER_MOBILE_NO, userMobileNo).apply()

    var loginMode: String
        get() = sharedPreferences.getString(Prefs_LOGIN_MODE, "")
        set(loginMode) = sharedPreferences.edit().putString(Prefs_LOGIN_MODE, loginMode).apply()

    var deviceToken: String
        get() = sharedPreferences.getString(Prefs_DEVICE_TOKEN, "")
        set(deviceToken) = sharedPreferences.edit().putString(Prefs_DEVICE_TOKEN, deviceToken).apply()

    var deviceId: String
        get() = sharedPreferences.getString(Prefs_DEVICE_ID, "")
        set(deviceId) = sharedPreferences.edit().putString(Prefs_DEVICE_ID, deviceId).apply()


    var deviceType: String
        get() = sharedPreferences.getString(Prefs_DEVICE_TYPE, "")
        set(deviceType) = sharedPreferences.edit().putString(Prefs_DEVICE_TYPE, deviceType).apply()

    /**
     * Stored as plain text in the same preferences file as every other entry.
     */
    var securityToken: String
        get() = sharedPreferences.getString(Prefs_SECURITY_TOKEN, "")
        set(securityToken) = sharedPreferences.edit().putString(Prefs_SECURITY_TOKEN, securityToken).apply()


    var continueAs: String
        get() = sharedPreferences.getString(Prefs_CONTINUE_AS, "")
        set(continueAs) = sharedPreferences.edit().putString(Prefs_CONTINUE_AS, continueAs).apply()

    /**
     * Boolean entries like this one read false until first written, except isFirst and mapList.
     */
    var isRequest: Boolean
        get() = sharedPreferences.getBoolean(Prefs_IS_REQUEST, false)
        set(isRequest) = sharedPreferences.edit().putBoolean(Prefs_IS_REQUEST, isRequest).apply()

    /**
     * Backed by the key held in Prefs_IS_LOGOUT; that constant, not the property name, decides
     * where this flag lives.
     */
    var isLogin: Boolean
        get() = sharedPreferences.getBoolean(Prefs_IS_LOGOUT, false)
        set(isLogin) = sharedPreferences.edit().putBoolean(Prefs_IS_LOGOUT, isLogin).apply()

    /**
     * Reads true until something stores false, so on a fresh install this flag starts out set.
     */
    var isFirst: Boolean
        get() = sharedPreferences.getBoolean(Prefs_IS_FIRST, true)
        set(isFirst) = sharedPreferences.edit().putBoolean(Prefs_IS_FIRST, isFirst).apply()

    /**
     * Also reads true when never written, unlike the other boolean entries.
     */
    var mapList: Boolean
        get() = sharedPreferences.getBoolean(Prefs_MAP_LIST, true)
        set(mapList) = sharedPreferences.edit().putBoolean(Prefs_MAP_LIST, mapList).apply()

    var providerType: Boolean
        get() = sharedPreferences.getBoolean(Prefs_PROVIDER_TYPE, false)
        set(providerType) = sharedPreferences.edit().putBoolean(Prefs_PROVIDER_TYPE, providerType).apply()

    var isUser: Boolean
        get() = sharedPreferences.getBoolean(Prefs_IS_USER, false)
        set(isUser) = sharedPreferences.edit().putBoolean(Prefs_IS_USER, isUser).apply()

    fun clear() {

    }

    /**
     * Changing a key string here makes its property stop seeing values saved under the old key,
     * and those values stay in the file unread.
     */
    companion object {
        private const val Prefs_IS_CHAT = "is_chat"
        private const val Prefs_ID = "is_id"
        private const val Prefs_NAME = "is_name"
        private const val Prefs_PROVIDER_PROFILE_IMAGE = "providerProfileImage"
        private const val Prefs_USER_PROFILE_IMAGE = "userProfileImage"
        private const val Prefs_PROVIDER_ID = "providerId"
        private const val Prefs_USER_ID = "userId"
        private const val Prefs_USER_EMAIL = "userEmail"
        private const val Prefs_PROVIDER_NAME = "providerName"
        private const val Prefs_USER_NAME = "userName"
        private const val Prefs_PROVIDER_MOBILE_NO = "providerMobileMo"
        private const val Prefs_USER_MOBILE_NO = "userMobileNo"
        private const val Prefs_LOGIN_MODE = "login_mode"
        private const val Prefs_DEVICE_TOKEN = "device_token"
        private const val Prefs_DEVICE_ID = "device_id"
        private const val Prefs_DEVICE_TYPE = "deviceType"
        private const val Prefs_SECURITY_TOKEN = "security_token"
        private const val Prefs_CONTINUE_AS = "continue_as"
        private const val Prefs_IS_REQUEST = "is_request"
        private const val Prefs_IS_LOGOUT = "is_logout"
        private const val Prefs_IS_FIRST = "isFirst"
        private const val Prefs_MAP_LIST = "mapList"
        private const val Prefs_PROVIDER_TYPE = "providerType"
        private const val Prefs_IS_USER = "is_user"
    }
}
