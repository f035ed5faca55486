package com.sollevio.gowithme.driver

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (see README): the server's stand-in, then the app as the host starts it - its
 * Application, then the launcher activity of the manifest. Prints the texts of the first screen
 * and saves its picture to target/screenshots/start.png. Not part of the default test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartApp : AppTest() {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The launcher activity as the manifest declares it.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, launch).setup().get()
        until { true }
        val root = activity.window.decorView
        // A dialog has a window of its own outside the activity's decor view, so it is drawn
        // separately, and only while it still shows.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        println("app: ${app.javaClass.name}, first screen: ${cls.simpleName}, server: ${server.baseUrl()}")
        texts(root).filter { it.isNotBlank() }.forEach { println(it) }
        dialog?.let { println("-- dialog --"); texts(it).filter { t -> t.isNotBlank() }.forEach { t -> println(t) } }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        dialog?.let {
            // A half-opaque black layer (alpha 128) dims the screen; the dialog is then centred,
            // e.g. a 900 px dialog on a 1080 px screen starts 90 px in.
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
        }
        // Creates target/screenshots when it does not exist yet.
        val out = File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: ${out.absolutePath}")
    }
}
