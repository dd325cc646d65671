/*
 * Runs connection setup, teardown and requests as tasks on an Executor, which by default is a
 * single-thread one, so callers never block and the callbacks fire on the worker thread. connect
 * stores a connection's onDisconnect only after Connection.connect succeeds, and disconnect
 * removes and invokes it. A connection that failed to connect therefore gets no onDisconnect call.
 * With the default executor, tasks run one at a time in the order they were submitted.
 */
package br.com.calnolio.sdk.android.infrastructure.http.client.impl

import br.com.calnolio.sdk.android.infrastructure.http.client.HttpClientExecutor
import br.com.calnolio.sdk.android.infrastructure.http.client.SimpleThreadFactory
import br.com.calnolio.sdk.android.infrastructure.http.connection.Connection
import br.com.calnolio.sdk.android.infrastructure.http.request.Request
import br.com.calnolio.sdk.android.infrastructure.http.response.Response
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Executes tasks into a separated Thread.
 */
internal class AsyncHttpClientExecutor(
  private val executor: Executor = Executors.newSingleThreadExecutor(SimpleThreadFactory())
) : HttpClientExecutor {

  // Each open connection's onDisconnect, called when that connection is disconnected.
  private val onDisconnects = ConcurrentHashMap<Connection, () -> Unit>()

  override fun connect(
    connection: Connection,
    onConnect: () -> Unit,
    onDisconnect: () -> Unit,
    onError: (Throwable) -> Unit
  ) {
    executor.execute {
      try {
        connection.connect()
        onDisconnects[connection] = onDisconnect
        onConnect()
      } catch (throwable: Throwable) {
        onError(throwable)
      }
    }
  }

  override fun disconnect(connection: Connection) {
    executor.execute {
      connection.disconnect()
      onDisconnects.remove(connection)?.invoke()
    }
  }

  override fun send(
    request: Request,
    onStart: () -> Unit,
    onComplete: (Response) -> Unit,
    onError: (Throwable) -> Unit,
    onFinally: () -> Unit
  ) {
    executor.execute {
      try {
        // onStart is inside the try, so a throw from it goes to onError and onComplete is skipped;
        // onFinally runs in every case.
        onStart()
        onComplete(request.execute())
      } catch (throwable: Throwable) {
        onError(throwable)
      } finally {
        onFinally()
      }
    }
  }
}
