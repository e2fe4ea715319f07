/*
 * Collects free text and refuses it when it is blank. Otherwise it hands the text to a mail app
 * through a mailto intent, with a subject built from the app name. The activity closes only once a
 * mail app accepts the intent.
 */
package slim.women.fitness.workout;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The user writes feedback and sends it as an e-mail through the mail app of the device.
 */
public class FeedbackActivity extends BaseActivity {

    private EditText feedbackInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        StatusBarHelper.setStatusBarColor(this, R.color.color_status_purple);
        ((TextView) findViewById(R.id.title_bar_text)).setText(R.string.nav_feedback);
        // The title-bar arrow acts like the system back key.
        findViewById(R.id.title_bar_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        feedbackInput = (EditText) findViewById(R.id.feedback_input);
        findViewById(R.id.feedback_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    private void sendFeedback() {
        // The text is trimmed first, so input made only of spaces or newlines counts as empty and
        // is refused with a toast.
        String text = feedbackInput.getText().toString().trim();
        if (text.length() == 0) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // ACTION_SENDTO with a mailto URI offers only apps that handle mailto. The address comes
        // from a string resource.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject, getString(R.string.app_name)));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // startActivity throws ActivityNotFoundException when no app handles mailto. In that case
        // the screen stays open and the typed text is kept.
        try {
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.feedback_no_mail_app, Toast.LENGTH_SHORT).show();
        }
    }
}
