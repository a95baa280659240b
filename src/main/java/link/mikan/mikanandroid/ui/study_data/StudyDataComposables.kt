/*
 * Provides four composable lazy-list item lambdas that ignore their LazyItemScope and emit a
 * vertical Spacer; two give 16 dp and two give 40 dp, with identical bodies within each pair.
 */
package link.mikan.mikanandroid.ui.study_data

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object StudyDataComposables {
	val `lambda-16A` = @Composable { _: LazyItemScope ->
		Spacer(modifier = Modifier.height(16.dp))
	}
	val `lambda-16B` = @Composable { _: LazyItemScope ->
		Spacer(modifier = Modifier.height(16.dp))
	}

	val `lambda-40A` = @Composable { _: LazyItemScope ->
		Spacer(modifier = Modifier.height(40.dp))
	}
	val `lambda-40B` = @Composable { _: LazyItemScope ->
		Spacer(modifier = Modifier.height(40.dp))
	}
}
