/*
 * Checks how auction replies become the future's result. process parses a body into JSON and skips
 * it for 204. onSuccess completes the future with the JSON and headers whose values are joined.
 * onError fails it with an HTTP exception or a server exception, depending on status.
 */
package com.fyber.offerwall

import com.fyber.fairbid.common.concurrency.SettableFuture
import java.io.*
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuctionResponseHandlerTest {
    private val future = SettableFuture.create<AuctionResponse>()
    private val handler = AuctionResponseHandler(future)

    @Test
    fun `a 200 reply becomes the response`() {
        val json = handler.process(200, "OK", """{"winner":"net"}""".byteInputStream())
        // A header listing "a" and "b" must arrive as the single value "a,b".
        handler.onSuccess(200, mapOf("H" to listOf("a", "b")), json)
        assertEquals(mapOf("H" to "a,b"), future.get(1, SECONDS).headers)
        assertEquals("net", future.get().json.getString("winner"))
    }

    @Test
    fun `a 204 reply skips the body`() {
        // A 204 body is never read, and onSuccess with null JSON still yields an empty JSON
        // object.
        assertNull(handler.process(204, "", "x".byteInputStream()))
        handler.onSuccess(204, emptyMap(), null)
        assertEquals(0, future.get(1, SECONDS).json.length())
    }

    @Test
    fun `unreadable JSON and transport errors fail`() {
        val e = assertThrows(AuctionHttpException::class.java) { handler.process(200, "OK", "<html>".byteInputStream()) }
        // The exception message is the status code and status text, here "200 OK".
        assertEquals("200 OK", e.message)
        val io = IOException()
        val broken = object : InputStream() {
            override fun read(): Int = throw io
        }
        // The stream's IOException must come out as the same instance, not wrapped.
        assertSame(io, assertThrows(IOException::class.java) { handler.process(200, "OK", broken) })
    }

    @Test
    fun `errors fail the response by status`() {
        // Status 299 fails with AuctionHttpException while 300 fails with AuctionServerException,
        // so the boundary lies between them.
        handler.onError(299, emptyMap(), null, "bad")
        assertTrue(assertThrows(ExecutionException::class.java) { future.get() }.cause is AuctionHttpException)
        val server = SettableFuture.create<AuctionResponse>()
        AuctionResponseHandler(server).onError(300, emptyMap(), null, "bad")
        assertTrue(assertThrows(ExecutionException::class.java) { server.get() }.cause is AuctionServerException)
    }
}
