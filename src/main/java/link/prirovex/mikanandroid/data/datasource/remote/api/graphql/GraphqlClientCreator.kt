package link.prirovex.mikanandroid.data.datasource.remote.api.graphql

import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.network.okHttpClient
import link.mikan.mikanandroid.data.datasource.remote.api.common.interceptor.FirebaseInterceptor
import okhttp3.OkHttpClient

/**
 * The app's Apollo client for its GraphQL backend (the provider the injection glue names is not in
 * the tree): the backend address is the `backend.url` setting, the signed-in user's uid goes as a header.
 */
object GraphqlClientCreator {
    fun create(): ApolloClient = ApolloClient.Builder()
        .serverUrl((System.getProperty("backend.url") ?: "https://api.wordapp.example/") + "graphql")
        .okHttpClient(OkHttpClient.Builder().addInterceptor(FirebaseInterceptor()).build())
        .build()
}
