package app.ui.bottombar

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.chapterlist.topBar
import link.prirovex.mikanandroid.R

/** Written from its caller (the my words book's add-word screen): the chapter list's top bar, titled for adding words. */
@Composable
fun AddWordTopBar(onClickBack: () -> Unit) = topBar(title = stringResource(R.string.add_word_title), onClick = onClickBack)
