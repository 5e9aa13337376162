// Stand-in for the ad SDK's HTTP response handler that reads the body as a JSON object.
package com.fyber.fairbid.http.responses

import java.io.IOException
import java.io.InputStream
import org.json.JSONException
import org.json.JSONObject

interface JsonObjectResponseHandler {
    @Throws(IOException::class, JSONException::class)
    fun process(statusCode: Int, message: String?, inputStream: InputStream): JSONObject? =
        JSONObject(inputStream.bufferedReader().use { it.readText() })

    fun onSuccess(statusCode: Int, headers: Map<String, List<String>>, response: Any?)

    fun onError(statusCode: Int, headers: Map<String, List<String>>, response: Any?, message: String?)
}
