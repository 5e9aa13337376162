/*
 * Lists the request modes that RequestSettings carries.
 */
package com.fyber.offerwall

enum class RequestMode { WATERFALL, EXCHANGE, IN_MEMORY, PRICE, EXCHANGE_WINNER }
