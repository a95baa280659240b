/*
 * Shows the signed-in Firebase user's UID with a full-width button that copies it to the clipboard
 * and confirms with a short toast. The clipboard manager and context come from composition locals
 * and are passed to the private helper, which performs the copy and then the toast.
 */
package link.prirovex.mikanandroid.ui.debug

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.firebase.auth.FirebaseAuth
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
fun UserIdContent() {
    // The UID is read on each composition rather than observed, so a later sign-in or sign-out
    // shows only after something else recomposes this. With no current user it falls back to "",
    // and that is what gets copied.
    val uid: String = FirebaseAuth.getInstance().currentUser?.uid ?: ""
    val clipboardManager: ClipboardManager = LocalClipboardManager.current
    val context = LocalContext.current

    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringResource(R.string.user_id_format, uid),
            modifier = Modifier.padding(bottom = 8.dp),
            color = AppTheme.colors.textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
        Button(
            onClick = {
                copyUidToClipboard(clipboardManager, uid, context)
            },
            modifier = Modifier.fillMaxWidth(),
            colors = AppTheme.buttonColors,
        ) {
            // The button label uses the same string resource that the toast shows after copying.
            Text(stringResource(R.string.copied_to_clipboard))
        }
    }
}

// UIDをクリップボードにコピーしてトーストを表示する
private fun copyUidToClipboard(clipboardManager: ClipboardManager, uid: String, context: Context) {
    // Wraps the plain UID in an AnnotatedString with no styling, since setText takes that type.
    clipboardManager.setText(AnnotatedString(uid))
    Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show()
}
