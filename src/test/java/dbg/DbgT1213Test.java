package dbg;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.content.ContentValues;
import android.provider.MediaStore;
import java.io.*;
@RunWith(RobolectricTestRunner.class)
public class DbgT1213Test {
  @Test public void t() throws Exception {
    File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.mp4");
    FileOutputStream out = new FileOutputStream(junk); out.write("not a video".getBytes()); out.close();
    try { com.googlecode.mp4parser.authoring.container.mp4.MovieCreator.build(junk.getPath()); System.out.println("DBG no throw"); }
    catch (Throwable e) { System.out.println("DBG " + e); }
    final Object[] r = new Object[1];
    Thread th = new Thread(() -> {
      try {
      ContentValues values = new ContentValues();
      values.put(MediaStore.MediaColumns.DATA, "/x/y.mp4");
      values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
      r[0] = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
      } catch (Throwable e) { r[0] = e; }
    });
    th.start(); th.join();
    System.out.println("DBG insert " + r[0]);
  }
}
