/*
 * Parses an auction HTTP response into JSON and settles a shared future: onSuccess sets an
 * AuctionResponse and onError sets an exception. process reads the raw stream first and records
 * the status code. A 204 returns null without reading the body, and onSuccess then substitutes an
 * empty JSONObject. A JSON parse failure is rethrown as an AuctionHttpException that carries the
 * status and message.
 */
package com.fyber.offerwall

import com.fyber.fairbid.common.concurrency.SettableFuture
import com.fyber.fairbid.http.FairBidHttpUtils
import com.fyber.fairbid.http.responses.JsonObjectResponseHandler
import com.fyber.fairbid.internal.Logger
import com.fyber.fairbid.internal.Utils
import java.io.IOException
import java.io.InputStream
import org.json.JSONException
import org.json.JSONObject

class AuctionResponseHandler(
    private val completionFuture: SettableFuture<AuctionResponse>
) :
    JsonObjectResponseHandler {
    private var errorMessage: String? = null
    /**
     * Holds -1 until process records the real status code.
     */
    private var statusCode = -1

    @Throws(IOException::class, JSONException::class)
    override fun process(statusCode: Int, message: String?, inputStream: InputStream): JSONObject? {
        this.statusCode = statusCode
        // A 204 is treated as no fill with no body, so parsing is skipped.
        if (statusCode == 204) {
            return null
        }
        return try {
            super.process(statusCode, message, inputStream)
        } catch (e: JSONException) {
            Logger.error("AuctionRequestResponseHandler - There was an error while parsing the response - " + e.message, e)
            errorMessage = e.message
            throw AuctionHttpException(statusCode, statusCode.toString() + " " + message)
        } catch (e: IOException) {
            errorMessage = e.message
            throw e
        }
    }

    override fun onSuccess(statusCode: Int, headers: Map<String, List<String>>, response: Any?) {
        val jsonResponse = response as JSONObject?
        Logger.debug("AuctionRequestResponseHandler - onSuccess")

        val responseHeaders = FairBidHttpUtils.concatenateListIntoString(headers)
        if (statusCode == 204) {
            Logger.debug("Auction replied with a 204 (no fill)")
        }

        completionFuture.set(AuctionResponse(statusCode, responseHeaders, jsonResponse ?: JSONObject()))
    }

    override fun onError(statusCode: Int, headers: Map<String, List<String>>, response: Any?, message: String?) {
        val errorResponse = response as JSONObject?
        Logger.debug("AuctionRequestResponseHandler - onError")
        // trimIndent strips the common leading whitespace so the multi-line log reads flush left.
        val requestFailure = "\n            AuctionRequestResponseHandler - auction request Failed: \n            Status code: $statusCode\n            Error message: $message\n            Server response:\n            ${Utils.safeJsonPrettyPrint(errorResponse)}\n            ".trimIndent()

        FairBidHttpUtils.concatenateListIntoString(headers)
        Logger.error(requestFailure)

        // A status inside 200..299 that still reaches onError becomes an AuctionHttpException, and
        // any other status becomes an AuctionServerException; for example, 500 takes the server
        // branch.
        if (statusCode in 200..299) {
            completionFuture.setException(AuctionHttpException(statusCode, message))
        } else {
            completionFuture.setException(AuctionServerException(statusCode, message))
        }
    }
}
