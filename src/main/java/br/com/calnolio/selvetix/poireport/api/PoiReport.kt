package br.com.calnolio.selvetix.poireport.api

import android.content.Context
import br.com.calnolio.selvetix.poireport.core.model.ContentReport
import com.google.gson.Gson
import java.io.IOException
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Hands content reports to the report server: each one is posted as JSON to its API path there; a
 * refused report throws [IOException].
 */
class PoiReport(context: Context) {

    fun saveContentReport(contentReport: ContentReport) {
        val body = RequestBody.create(MediaType.get("application/json"), Gson().toJson(contentReport))
        val request = Request.Builder().url(BASE_URL + contentReport.postApi).post(body).build()
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("Report refused: ${it.code()} ${it.message()}")
        }
    }

    companion object {
        /** The report server's address; a run points it at this machine. */
        var BASE_URL = "https://poireport.acquirer.example/"

        private val client = OkHttpClient()
    }
}
