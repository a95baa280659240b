package credentials

import com.amazonaws.auth.AWSCredentials
import com.amazonaws.auth.AnonymousAWSCredentials

/**
 * The storage credentials S3Manager signs its links with. The app ships none here: the links are
 * anonymous, as the public contents bucket serves them.
 */
object CredentialsProvider {
    @JvmStatic fun getTokyoCredentials(): AWSCredentials = AnonymousAWSCredentials()
    @JvmStatic fun getUsCredentials(): AWSCredentials = AnonymousAWSCredentials()
}
