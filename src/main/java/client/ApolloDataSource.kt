package client

import com.apollographql.apollo3.ApolloClient

/**
 * The general data source ApiServiceFactory hands out over its client. Written from its one caller
 * (the factory): no code in the tree calls a member of it, so it declares none.
 */
interface ApolloDataSource

class ApolloDataSourceImpl(private val apolloClient: ApolloClient) : ApolloDataSource
