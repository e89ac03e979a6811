/*
 * Declares the backend's HTTP calls as a Retrofit service interface. Every method is a POST to a
 * relative path from NetworkConstants, resolved against the base URL of the Retrofit that creates
 * the service. Most calls send a device id and token in the Id and Token headers beside a
 * Gson-serialized body. Each method returns an RxJava2 Observable that sends nothing until
 * subscribed and sends a fresh request on each subscription. It emits the decoded
 * BaseObjectResponse once, or errors on a non-2xx status or a network failure. Several paths are
 * shared by two methods that differ only in request or response type.
 */
package com.synelix.getafix.network

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.synelix.getafix.pojo.AvailableProviders
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.BookProviderService
import com.synelix.getafix.pojo.ChatList
import com.synelix.getafix.pojo.Congratulation
import com.synelix.getafix.pojo.GetJobDoneRequest
import com.synelix.getafix.pojo.GetProfileProviderResponse
import com.synelix.getafix.pojo.GetProfileRequestForProvider
import com.synelix.getafix.pojo.GetProviderDetailsRequest
import com.synelix.getafix.pojo.GetProviderRequest
import com.synelix.getafix.pojo.GetProvidersRequest
import com.synelix.getafix.pojo.GetUserChatMessage
import com.synelix.getafix.pojo.GetUserProfileRequest
import com.synelix.getafix.pojo.GetUserTicketRequest
import com.synelix.getafix.pojo.MyBookingRequest
import com.synelix.getafix.pojo.MyProviderBooking
import com.synelix.getafix.pojo.MyRequestProvider
import com.synelix.getafix.pojo.MyServiceRequest
import com.synelix.getafix.pojo.MyServiceRequestDetail
import com.synelix.getafix.pojo.NeedHlpList
import com.synelix.getafix.pojo.OrderList
import com.synelix.getafix.pojo.ProviderDetail
import com.synelix.getafix.pojo.ProviderMyBio
import com.synelix.getafix.pojo.ProviderOrderList
import com.synelix.getafix.pojo.ProviderTypeSelection
import com.synelix.getafix.pojo.SendOtpProvide
import com.synelix.getafix.pojo.SendUserChatMessage
import com.synelix.getafix.pojo.ServiceList
import com.synelix.getafix.pojo.SetProviderStatus
import com.synelix.getafix.pojo.SetStatusForProvider
import com.synelix.getafix.pojo.Status
import com.synelix.getafix.pojo.TicketFile
import com.synelix.getafix.pojo.TicketReason
import com.synelix.getafix.pojo.UpdateCompanyProviderProfileRequest
import com.synelix.getafix.pojo.UpdateIndividualProviderProfileRequest
import com.synelix.getafix.pojo.UpdateUserProfileRequest
import com.synelix.getafix.pojo.UpdateUserProfileResponse
import com.synelix.getafix.pojo.UserCancelOrder
import com.synelix.getafix.pojo.UserFeedbackRequest
import com.synelix.getafix.pojo.UserFeedbackResponse
import com.synelix.getafix.pojo.UserProviderDetialsRequest
import com.synelix.getafix.pojo.UserProviderOrderDetails
import com.synelix.getafix.pojo.UserService
import com.synelix.getafix.pojo.VerifyMobileNumberProviderRequest
import com.synelix.getafix.pojo.VerifyOtpProvideResponse

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Network client interface for retrofit network service , defines all the needed services
 * for networking
 */
interface NetworkClient {


    /**
     * Sends only the body, with no Id or Token headers. The reply is kept as a raw JsonObject, so
     * callers read its fields by name rather than through a model.
     */
    @POST(NetworkConstants.USER_SEND_OTP)
    fun sendOtpForUser(@Body otpRequest: SendOtpProvide): Observable<BaseObjectResponse<JsonObject>>

    /**
     * Retrofit hands Gson the full generic return type, so the nested ArrayList<ChatList> is
     * decoded with its element type rather than as untyped maps.
     */
    @POST(NetworkConstants.USER__GET_TICKET_MESSAGES)
    fun getTicketMessages(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body getUserRequest: GetUserChatMessage): Observable<BaseObjectResponse<ArrayList<ChatList>>>

    /**
     * JsonElement accepts any JSON shape (object, array, primitive or null), so this reply is
     * decoded without a fixed model.
     */
    @POST(NetworkConstants.USER__SEND_TICKET_MESSAGES)
    fun sendTicketMessages(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body sendUserRequest: SendUserChatMessage): Observable<BaseObjectResponse<JsonElement>>

    /**
     * The text part is sent under the name type. The file part has no name in the annotation,
     * which Retrofit allows only for MultipartBody.Part, since that part carries its own
     * Content-Disposition.
     */
    @Multipart
    @POST(NetworkConstants.USER_API_ADD_FILE)
    fun addFile(@Part("type") type: RequestBody,
                @Part file: MultipartBody.Part): Observable<BaseObjectResponse<String>>

    /**
     * Posts to the same path as addFile, without the type part. The file part is the body's only
     * part, so it must be given.
     */
    @Multipart
    @POST(NetworkConstants.USER_API_ADD_FILE)
    fun uploadImage(@Part part: MultipartBody.Part): Observable<BaseObjectResponse<String>>

    /**
     * Uses the same two-part layout as addFile, but the text part is named user_id and the reply
     * decodes as TicketFile.
     */
    @Multipart
    @POST(NetworkConstants.ADD_TICKET_FILE)
    fun addTicketFile(@Part("user_id") userId: RequestBody,
                      @Part file: MultipartBody.Part): Observable<BaseObjectResponse<TicketFile>>

    /**
     * Takes the same body type as sendOtpForUser; only the path differs, and like it this call
     * carries no Id or Token headers.
     */
    @POST(NetworkConstants.PROVIDER_SEND_OTP)
    fun sendOtpForProvider(@Body otpRequest: SendOtpProvide): Observable<BaseObjectResponse<JsonObject>>

    /**
     * Authorization and Content-Type come from the caller. Retrofit applies a Content-Type header
     * value as the body's media type and rejects a value it cannot parse. Because the body is
     * typed Any, Gson serializes the runtime type of whatever object is passed.
     */
    @POST(NetworkConstants.SEND)
    fun sensCloudMessage(@Header("Authorization") authorization: String, @Header("Content-Type") contentType: String, @Body message: Any):
            Observable<BaseObjectResponse<JsonElement>>

    /**
     * Shares its request and response types with verifyOtpForProvider; the two calls differ only
     * by path.
     */
    @POST(NetworkConstants.USER_VERIFY_OTP)
    fun verifyOtpForUser(@Body verifyRequest: VerifyMobileNumberProviderRequest): Observable<BaseObjectResponse<VerifyOtpProvideResponse>>

    /**
     * The other calls taking a GetUserProfileRequest also send Id and Token headers; this one
     * sends the body alone.
     */
    @POST(NetworkConstants.LOGOUT)
    fun logoutApi(@Body message: GetUserProfileRequest): Observable<BaseObjectResponse<JsonElement>>

    @POST(NetworkConstants.PROVIDER_VERIFY_OTP)
    fun verifyOtpForProvider(@Body verifyRequest: VerifyMobileNumberProviderRequest): Observable<BaseObjectResponse<VerifyOtpProvideResponse>>

    /**
     * Posts a ProviderTypeSelection with no headers and, like the OTP send calls, reads the reply
     * as a raw JsonObject.
     */
    @POST(NetworkConstants.PROVIDER_VERIFY_SET)
    fun verifyOtpSetForProvider(@Body providerTypeSelection: ProviderTypeSelection): Observable<BaseObjectResponse<JsonObject>>

    /**
     * Decodes the same PROVIDER_GET_PROFILE reply that getCompanyProfile decodes. Gson fills only
     * the fields this model declares and skips the rest.
     */
    @POST(NetworkConstants.PROVIDER_GET_PROFILE)
    fun getProfile(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body getAllProfileDetails: GetProfileRequestForProvider): Observable<BaseObjectResponse<GetProfileProviderResponse>>

    /**
     * Reuses the provider profile model GetProfileProviderResponse, although it posts a
     * GetUserProfileRequest to the user profile path.
     */
    @POST(NetworkConstants.USER_GET_PROFILE)
    fun getProfileForUser(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body getUserProfileDetails: GetUserProfileRequest): Observable<BaseObjectResponse<GetProfileProviderResponse>>

    /**
     * Its path string equals the one getProvidersDetails uses, and both decode
     * UserProviderOrderDetails; only the request body type differs.
     */
    @POST(NetworkConstants.USER_PROVIDERS_DETAILS)
    fun userProviderDetails(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body getRequest: UserProviderDetialsRequest): Observable<BaseObjectResponse<UserProviderOrderDetails>>

    /**
     * Sends the same path, headers and body as getProfile; which model Gson fills is decided
     * solely by which of the two methods is called.
     */
    @POST(NetworkConstants.PROVIDER_GET_PROFILE)
    fun getCompanyProfile(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body getAllProfileDetails: GetProfileRequestForProvider): Observable<BaseObjectResponse<ProviderDetail>>

    /**
     * Both profile updates reply with GetProfileProviderResponse, the same model getProfile
     * decodes, so either reply can be read like a fresh profile fetch.
     */
    @POST(NetworkConstants.PROVIDER_INDIVIDUAL_PROFILE_UPDATE)
    fun updateIndividualProfile(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body updateIndividualProfileDetails: UpdateIndividualProviderProfileRequest): Observable<BaseObjectResponse<GetProfileProviderResponse>>

    @POST(NetworkConstants.PROVIDER_COMPANY_PROFILE_UPDATE)
    fun updateCompanyProfile(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body updateCompanyProviderProfileRequest: UpdateCompanyProviderProfileRequest): Observable<BaseObjectResponse<GetProfileProviderResponse>>

    /**
     * Wraps the list in ArrayList rather than List; Gson builds whichever collection type the
     * signature names.
     */
    @POST(NetworkConstants.PROVIDER_GET_MY_BOOKING)
    fun getMyBookingProvider(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body myServiceRequest: MyBookingRequest): Observable<BaseObjectResponse<ArrayList<MyProviderBooking>>>

    /**
     * The same MyServiceRequestDetail body drives booking details, request details, reject,
     * accept, cancel and order details; only the path changes between them.
     */
    @POST(NetworkConstants.PROVIDER_GET_MY_BOOKING_DETAILS)
    fun getMyBookingDetailsProvider(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body myServiceRequestDetail: MyServiceRequestDetail): Observable<BaseObjectResponse<MyRequestProvider>>

    /**
     * Returns the requests as a List of the same MyRequestProvider model that the detail, accept
     * and reject calls return singly.
     */
    @POST(NetworkConstants.PROVIDER_GET_MY_REQUEST)
    fun getMyRequestProvider(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body myServiceRequest: MyServiceRequest): Observable<BaseObjectResponse<List<MyRequestProvider>>>

    @POST(NetworkConstants.PROVIDER_GET_MY_REQUEST_DETAILS)
    fun getMyRequestDetailsProvider(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body myServiceRequestDetail: MyServiceRequestDetail): Observable<BaseObjectResponse<MyRequestProvider>>

    @POST(NetworkConstants.PROVIDER_REJECT_REQUEST)
    fun providerRejectRequest(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body myServiceRequestDetail: MyServiceRequestDetail): Observable<BaseObjectResponse<MyRequestProvider>>

    /**
     * The get call reads the status and setMyStatusProvider writes it; both decode Status, so a
     * set reply has the same shape as a get reply.
     */
    @POST(NetworkConstants.PROVIDER_GET_MY_STATUS)
    fun getMyStatusProvider(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body getAllProfileDetails: GetProfileRequestForProvider): Observable<BaseObjectResponse<Status>>

    @POST(NetworkConstants.PROVIDER_SET_MY_STATUS)
    fun setMyStatusProvider(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body setStatusForProvider: SetStatusForProvider): Observable<BaseObjectResponse<Status>>

    @POST(NetworkConstants.PROVIDER_ACCEPT_REQUEST)
    fun providerAcceptRequest(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body myServiceRequestDetail: MyServiceRequestDetail): Observable<BaseObjectResponse<MyRequestProvider>>

    /**
     * This list and the cancelled and completed provider lists all decode List<ProviderOrderList>.
     * The completed list takes a GetJobDoneRequest, and the other two take a GetProviderRequest.
     */
    @POST(NetworkConstants.PROVIDER_SET_KEY_ONGOING)
    fun getMyOnGoing(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body getProviderRequest: GetProviderRequest): Observable<BaseObjectResponse<List<ProviderOrderList>>>

    /**
     * Sends a SetProviderStatus to the order-status path and reads any JSON reply through
     * JsonElement.
     */
    @POST(NetworkConstants.PROVIDER_ORDER_STATUS)
    fun providerOrderStatus(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body providerStatus: SetProviderStatus): Observable<BaseObjectResponse<JsonElement>>

    /**
     * The Kotlin defaults let callers pass only serviceList by name. The proxy still receives both
     * header values, so both headers are sent carrying the defaults.
     */
    @POST(NetworkConstants.SERVICES_MASTER_LIST)
    fun masterServiceList(@Header("Id") deviceId: String = "", @Header("Token") securityToken: String = "", @Body serviceList: UserService): Observable<BaseObjectResponse<ServiceList>>


    /**
     * The path is the prefix of GET_PROVIDERS_DETAILS, but Retrofit sends each path exactly, so
     * the two are separate endpoints.
     */
    @POST(NetworkConstants.GET_PROVIDERS)
    fun getProviders(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body getProvidersRequest: GetProvidersRequest): Observable<BaseObjectResponse<List<AvailableProviders>>>

    @POST(NetworkConstants.GET_PROVIDERS_DETAILS)
    fun getProvidersDetails(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body getProviderDetailsRequest: GetProviderDetailsRequest): Observable<BaseObjectResponse<UserProviderOrderDetails>>

    /**
     * Posts a BookProviderService to the user service path, the parent of the user booking list
     * and cancel paths.
     */
    @POST(NetworkConstants.BOOK_SERVICE)
    fun bookProvidersDetails(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body bookProviderService: BookProviderService): Observable<BaseObjectResponse<JsonElement>>

    /**
     * The three user booking lists share GetUserProfileRequest and List<OrderList>; the path alone
     * picks upcoming, cancelled or completed.
     */
    @POST(NetworkConstants.USER_BOOKINGS_UPCOMING)
    fun getMyBookingsUpcoming(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body getUserProfileRequest: GetUserProfileRequest): Observable<BaseObjectResponse<List<OrderList>>>

    @POST(NetworkConstants.PROVIDER_SET_KEY_CANCELLED)
    fun getMyOrderCancelled(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body getRequest: GetProviderRequest): Observable<BaseObjectResponse<List<ProviderOrderList>>>

    @POST(NetworkConstants.PROVIDER_SET_KEY_COMPLETED)
    fun getMyOrderComplete(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body getRequest: GetJobDoneRequest): Observable<BaseObjectResponse<List<ProviderOrderList>>>

    @POST(NetworkConstants.USER_BOOKINGS_CANCELLED)
    fun getMyBookingsCancelled(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body getUserProfileRequest: GetUserProfileRequest): Observable<BaseObjectResponse<List<OrderList>>>

    @POST(NetworkConstants.USER_BOOKINGS_COMPLETE)
    fun getMyBookingsComplete(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body getUserProfileRequest: GetUserProfileRequest): Observable<BaseObjectResponse<List<OrderList>>>

    /**
     * Cancels with a UserCancelOrder body; the provider-side cancel in providerCancelOrder takes
     * MyServiceRequestDetail instead.
     */
    @POST(NetworkConstants.USER_BOOK_SERVICE_CANCEL)
    fun sendCancelService(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body requestDetail: UserCancelOrder): Observable<BaseObjectResponse<JsonElement>>

    /**
     * Sends a Congratulation body to the provider congratulation path and reads the reply through
     * JsonElement.
     */
    @POST(NetworkConstants.PROVIDER_CONGRATULATION)
    fun providerCongratulation(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body congratulation: Congratulation): Observable<BaseObjectResponse<JsonElement>>

    @POST(NetworkConstants.PROVIDER_CANCEL_ORDER)
    fun providerCancelOrder(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body myServiceRequestDetail: MyServiceRequestDetail): Observable<BaseObjectResponse<JsonElement>>

    /**
     * Posts to the same request-detail path as getMyRequestDetailsProvider with the same body
     * type. The reply is decoded as ProviderOrderList instead of MyRequestProvider.
     */
    @POST(NetworkConstants.PROVIDER_GET_MY_REQUEST_DETAILS)
    fun providerOrderDetails(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body getRequest: MyServiceRequestDetail): Observable<BaseObjectResponse<ProviderOrderList>>

    /**
     * Uses the same path, body type and reply type as getMyOrderComplete, so both methods send
     * identical requests.
     */
    @POST(NetworkConstants.PROVIDER_SET_KEY_COMPLETED)
    fun getViewJobsComplete(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body getRequest: GetJobDoneRequest): Observable<BaseObjectResponse<List<ProviderOrderList>>>

    /**
     * Sends a ProviderMyBio and decodes the reply into the same type.
     */
    @POST(NetworkConstants.PROVIDERS_MY_BIO)
    fun setMyBio(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body requestDetail: ProviderMyBio): Observable<BaseObjectResponse<ProviderMyBio>>

    /**
     * Creates a ticket from a GetUserTicketRequest. The ticket list and reason calls below take
     * only a GetUserProfileRequest.
     */
    @POST(NetworkConstants.USER_CREATE_TICKET)
    fun createTicket(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body getUserRequest: GetUserTicketRequest): Observable<BaseObjectResponse<JsonElement>>

    /**
     * The list is decoded into an ArrayList<NeedHlpList>, while getTicketReasons below uses a
     * plain List.
     */
    @POST(NetworkConstants.USER_TICKET)
    fun getTicket(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body getUserRequest: GetUserProfileRequest): Observable<BaseObjectResponse<ArrayList<NeedHlpList>>>

    @POST(NetworkConstants.USER_TICKET_REASON)
    fun getTicketReasons(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body getUserRequest: GetUserProfileRequest): Observable<BaseObjectResponse<List<TicketReason>>>

    /**
     * Replies with UpdateUserProfileResponse rather than the GetProfileProviderResponse that
     * getProfileForUser returns.
     */
    @POST(NetworkConstants.USER_API_PROFILE_SAVE)
    fun userUpdateProfile(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body updateUserProfileDetails: UpdateUserProfileRequest): Observable<BaseObjectResponse<UpdateUserProfileResponse>>

    /**
     * Posts the feedback body to the rateus path and decodes the reply as UserFeedbackResponse.
     */
    @POST(NetworkConstants.USER_RATING_AND_FEEDBACK)
    fun sendUserFeedBack(@Header("Id") deviceId: String, @Header("Token") securityToken: String, @Body userFeedbackRequest: UserFeedbackRequest): Observable<BaseObjectResponse<UserFeedbackResponse>>

}
