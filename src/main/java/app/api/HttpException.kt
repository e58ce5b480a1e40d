package app.api

import java.io.IOException

/** An HTTP answer that isn't a success; [code] is its status. */
class HttpException(message: String, val code: Int) : IOException(message)
