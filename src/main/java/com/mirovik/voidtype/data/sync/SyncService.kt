/*
 * Retrofit interface to the sync server, with one endpoint each for push, pull, remote wipe and
 * subscription status. Each call identifies the user only through the X-User-ID header. Raw
 * Response objects are returned, so callers inspect HTTP codes such as 402 themselves.
 */
package com.mirovik.voidtype.data.sync

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface SyncService {
    @POST("v1/sync/push")
    suspend fun pushNotes(
        @Header("X-User-ID") userId: String,
        @Body notes: List<NoteObject>
    ): Response<Unit>

    @GET("v1/sync/pull")
    suspend fun pullNotes(
        @Header("X-User-ID") userId: String
    ): Response<List<NoteObject>>
    
    @DELETE("v1/sync/data")
    suspend fun deleteRemoteData(
        @Header("X-User-ID") userId: String
    ): Response<Unit>

    @GET("v1/auth/status")
    suspend fun checkAuthStatus(@Header("X-User-ID") userId: String): Response<AuthStatusResponse>
}
