package com.dalnefen.workout.network;

import com.dalnefen.stubs.server.WorkoutServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Points the app at a base URL for one test. The app keeps its Retrofit and its repositories in
 * static fields built on first use, and Robolectric keeps them from test to test; so the property
 * is set and those fields are emptied, and the app builds them again against the given server.
 */
final class ServerHost {

    /**
     * The classes whose static fields are emptied. A name that is not on the classpath is skipped.
     */
    private static final String[] SINGLETONS = {
            "com.dalnefen.workout.Injector",
            "com.quadatia.network.PodcastsRepository",
            "com.quadatia.network.EpisodesRepository",
            "com.quadatia.network.FilesRepository",
            "com.quadatia.network.ReportingRepository",
            "com.quadatia.network.data.source.PodcastsLocalDataSource",
            "com.quadatia.network.data.source.PodcastsRemoteDataSource",
            "com.quadatia.network.data.source.EpisodesLocalDataSource",
            "com.quadatia.network.data.source.EpisodesRemoteDataSource",
            "com.quadatia.network.data.source.FilesLocalDataSource",
            "com.quadatia.network.data.source.FilesRemoteDataSource",
            "com.quadatia.sync.SyncDataSource",
    };

    private ServerHost() {
    }

    /**
     * The server's start result is the base URL the app is then pointed at.
     */
    static WorkoutServer start() throws Exception {
        WorkoutServer server = new WorkoutServer();
        use(server.start(0));
        return server;
    }

    /** A loopback port on which nothing listens. */
    static void useClosedPort() throws Exception {
        // Binding port 0 on loopback lets the system pick a free port. Closing the socket leaves
        // that port with no listener, so requests to it cannot connect.
        java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        use("http://127.0.0.1:" + port + "/");
    }

    private static void use(String baseUrl) throws Exception {
        // The property is set before the fields are emptied, so whatever the app builds next reads
        // the new URL.
        System.setProperty("workout.baseUrl", baseUrl);
        for (String name : SINGLETONS) {
            Class<?> cls;
            try {
                cls = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Field field : cls.getDeclaredFields()) {
                // Only static, non-final reference fields are emptied. Final fields are left
                // alone, primitives cannot hold null, and String fields are kept as they are.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive() && field.getType() != String.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
