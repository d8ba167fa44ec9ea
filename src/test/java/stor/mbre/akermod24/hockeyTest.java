package stor.mbre.akermod24;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class hockeyTest {

    Application app = RuntimeEnvironment.getApplication();

    hockey launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(hockey.class, intent).setup().get();
    }

    Button tapDownload(hockey activity) {
        Button button = activity.findViewById(R.id.downl_btn_md);
        button.performClick();
        return button;
    }

    @Test
    public void start() {
        hockey activity = launch();
        TextView title = activity.findViewById(R.id.title_item_box);
        TextView description = activity.findViewById(R.id.description_icon_box);
        Button button = activity.findViewById(R.id.downl_btn_md);
        System.out.println("Screen: " + title.getText() + " | " + description.getText() + " | " + button.getText());
        assertEquals("Hockey", title.getText().toString());
        assertEquals(corduroy.workModItem.iwcqtr9d4, description.getText().toString());
        assertNotNull(activity.imageView.getDrawable());
    }

    @Test
    public void missingPreviewLeavesControlsInert() {
        corduroy.workModItem.iwcqtr9i1 = "missing.png";
        hockey activity = launch();
        assertEquals("Download", tapDownload(activity).getText().toString());
        activity.backView.performClick();
        assertFalse(activity.likeCheckBox.hasOnClickListeners() || activity.isFinishing());
    }

    @Test
    public void download() {
        Button button = tapDownload(launch());
        assertEquals(app.getString(R.string.downloadingbtn), button.getText().toString());
        assertFalse(button.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertFalse(button.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(app.getString(R.string.install_btntxt), button.getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void like() {
        CheckBox box = launch().findViewById(R.id.likebox);
        box.performClick();
        assertTrue(corduroy.workModItem.likeCheckMdBln);
        assertTrue(((CheckBox) launch().findViewById(R.id.likebox)).isChecked());
    }

    @Test
    public void back() {
        hockey activity = launch();
        activity.backView.performClick();
        assertTrue(activity.isFinishing());
    }
}
