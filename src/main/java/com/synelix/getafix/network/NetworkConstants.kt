/*
 * Holds the backend port, base URL and relative endpoint paths used by NetworkClient's POST
 * annotations. They are const vals because Java annotation arguments such as @POST must be
 * compile-time constants, and a plain val would not compile there.
 */
package com.synelix.getafix.network

/**
 * This class contains all the network related constants and values needed for making
 * a call to network services
 */
object NetworkConstants {
    /**
     * The backend's port on this machine. The backend stand-in (stubs/backend) listens on it too.
     */
    const val PORT = 8086
    /**
     * Ends in a slash, which Retrofit requires of a base URL, and embeds PORT through a template
     * that stays constant because PORT is const. Each path below, having no leading slash, is
     * appended after this root.
     */
    const val BASE_URL = "http://localhost:$PORT/"
    /**
     * A bare path with no user or provider prefix, so it resolves directly under whichever base
     * URL the Retrofit was built with.
     */
    const val SEND = "send"
    const val LOGOUT ="user/otp/logout"
    const val ADD_TICKET_FILE = "user/otp/addTicketFile"
    const val PROVIDER_SEND_OTP = "provider/otp/send"
    const val PROVIDER_VERIFY_OTP = "provider/otp/verify"
    const val PROVIDER_VERIFY_SET = "provider/otp/set"
    const val USER_CREATE_TICKET = "user/ticket/createTicket"
    const val USER_TICKET = "user/ticket"
    const val USER_TICKET_REASON = "user/ticket/getReasons"
    const val PROVIDER_GET_MY_BOOKING = "provider/services/bookings"
    const val PROVIDER_GET_MY_BOOKING_DETAILS = "provider/services/booking_detail"
    /**
     * The other provider service paths extend this one, but each is sent as an exact path, so each
     * names a separate endpoint.
     */
    const val PROVIDER_GET_MY_REQUEST = "provider/services"
    /**
     * Used by both getProfile and getCompanyProfile, which differ only in the model they decode.
     */
    const val PROVIDER_GET_PROFILE = "provider/profile"
    const val PROVIDER_COMPANY_PROFILE_UPDATE = "provider/profile/saveascompany"
    const val PROVIDER_INDIVIDUAL_PROFILE_UPDATE = "provider/profile/saveasindividual"
    const val SERVICES_MASTER_LIST = "user/master/services"
    const val PROVIDER_GET_MY_REQUEST_DETAILS = "provider/services/request_detail"
    const val PROVIDER_REJECT_REQUEST = "provider/services/reject"
    const val PROVIDER_GET_MY_STATUS = "provider/profile/getStatus"
    const val PROVIDER_SET_MY_STATUS = "provider/profile/set"
    const val PROVIDER_ACCEPT_REQUEST = "provider/services/accept"
    const val PROVIDER_ORDER_STATUS = "provider/services/setOrderStatus"
    const val PROVIDER_CONGRATULATION = "provider/services/congratulation"
    const val PROVIDER_CANCEL_ORDER = "provider/services/cancel"
    const val PROVIDER_SET_KEY_ONGOING = "provider/services/upcoming"
    const val PROVIDER_SET_KEY_CANCELLED = "provider/services/cancelled"
    const val PROVIDER_SET_KEY_COMPLETED = "provider/services/completed"
    const val USER_BOOKINGS_UPCOMING = "user/service/upcoming"
    const val USER_BOOKINGS_CANCELLED = "user/service/cancelled"
    const val USER_BOOKINGS_COMPLETE = "user/service/completed"
    const val GET_PROVIDERS = "user/providers"
    const val GET_PROVIDERS_DETAILS = "user/providers/detail"
    const val PROVIDERS_MY_BIO = "provider/profile/setMyBio"
    const val BOOK_SERVICE = "user/service"
    const val USER_BOOK_SERVICE_CANCEL = "user/service/cancel"
    /**
     * Holds the same string as USER_API_ADD_FILE, which is the constant both upload methods in
     * NetworkClient use.
     */
    const val UPLOAD_IMAGE = "user/otp/addFile"
    const val USER_SEND_OTP = "user/otp/send"
    const val USER_VERIFY_OTP = "user/otp/verify"
    const val USER_GET_PROFILE = "user/profile"
    /**
     * Holds the same string as GET_PROVIDERS_DETAILS, so userProviderDetails and
     * getProvidersDetails reach one endpoint.
     */
    const val USER_PROVIDERS_DETAILS = "user/providers/detail"
    const val USER_API_ADD_FILE ="user/otp/addFile"
    const val USER_API_PROFILE_SAVE ="user/profile/save"
    const val USER_RATING_AND_FEEDBACK ="user/rateus"
    const val USER__GET_TICKET_MESSAGES ="user/ticket/getTicketMessages"
    const val USER__SEND_TICKET_MESSAGES ="user/ticket/sendTicketMessage"
}
