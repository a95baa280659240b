/*
 * Decides whether the installed app must be updated by comparing its versionName against a remote
 * ForcedUpdatesFirebaseModel. isForcedUpdates reads the version through getPackageInfo and fetches
 * the remote record. It returns true when the device meets the minimum OS level and the app is
 * either older than minApp or listed in bans. Any exception outside the version comparison ends as
 * a failed Result.
 */
package repository

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import link.prirovex.mikanandroid.data.datasource.remote.firestore.entity.ForcedUpdatesFirebaseModel
import remotedatasource.ForcedUpdatesRemoteDataSource

class ForcedUpdatesRepositoryImpl(
    private val forcedUpdatesRemoteDataSource: ForcedUpdatesRemoteDataSource,
    private val context: Context,
) : ForcedUpdatesRepository {
    /**
     * Compares dotted numeric versions part by part. "1.2" vs "1.10" gives -1 because 2 < 10. When
     * the shared parts are equal, the longer version counts as newer, so "1.2" vs "1.2.0" also
     * gives -1. A non-numeric part throws NumberFormatException.
     */
    private fun compareVersions(version1: String, version2: String): Int {
        if (version1 == version2) return 0
        val version1List = version1.split(".").map { it.toInt() }
        val version2List = version2.split(".").map { it.toInt() }
        return version1List.zip(version2List)
            .firstOrNull { it.first != it.second }?.let { (v1, v2) ->
                v1.compareTo(v2)
            } ?: version1List.size.compareTo(version2List.size)
    }

    private fun getPackageInfo(manager: PackageManager, packageName: String, flags: Int): PackageInfo {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            manager.getPackageInfo(
                packageName,
                PackageManager.PackageInfoFlags.of(flags.toLong())
            )
        } else {
            @Suppress("DEPRECATION")
            manager.getPackageInfo(packageName, flags)
        }
    }

    override suspend fun isForcedUpdates(): Result<Boolean> =
        runCatching {
            val packageName = context.packageName
            val version = context.packageManager.let { packageManager ->
                getPackageInfo(
                    packageManager,
                    packageName,
                    0
                ).versionName
            }
            // A null versionName skips the remote lookup and yields false.
            version?.let {
                // A remote lookup failure fails the Result.
                val version: ForcedUpdatesFirebaseModel? = forcedUpdatesRemoteDataSource.getForcedUpdates().getOrThrow()
                // A null record, or a device SDK below minOs, never forces an update; a
                // non-integer minOs fails the whole Result.
                val updates = if (version != null && Build.VERSION.SDK_INT >= version.minOs.toInt()) {
                    val minAppUpdate =
                        try {
                            compareVersions(
                                version1 = it,
                                version2 = version.minApp
                            ) == -1
                        } catch (e: Exception) {
                            false
                        }

                    val banned = version.bans.contains(it)

                    minAppUpdate || banned
                } else {
                    false
                }
                updates
            } ?: false
        }
}
