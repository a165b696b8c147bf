package com.jalretec.translate.jobs

import com.jalretec.stubserver.StubServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A job's test: the app, under Robolectric, against a fresh stand-in server on loopback. */
@RunWith(RobolectricTestRunner::class)
abstract class JobTest {
    protected lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start(0)
        server.pointApp()
    }

    @After
    fun stopServer() = server.stop()
}
