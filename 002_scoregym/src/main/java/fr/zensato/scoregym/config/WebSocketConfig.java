/*
 * Registers the WebSocketController bean as the handler for /ws, accepting a handshake from any
 * origin, and places the WebSocket handler mapping ahead of the controller mappings.
 */
package fr.zensato.scoregym.config;

import fr.zensato.scoregym.controller.WebSocketController;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.ServletWebSocketHandlerRegistry;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

/**
 * Le WebSocket des juges, des juges arbitres et des écrans : /ws.
 */
@Configuration
@EnableWebSocket
public class WebSocketConfig implements WebSocketConfigurer {

    @Autowired
    private WebSocketController webSocketController;

    @Override
    public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
        // One controller instance serves every /ws connection, so whatever it keeps is shared by
        // all sessions. The cast below holds in a servlet application, where Spring passes a
        // ServletWebSocketHandlerRegistry.
        registry.addHandler(webSocketController, "/ws").setAllowedOriginPatterns("*");
        // Avant les contrôleurs : la route "/{path}" de HomeController prendrait aussi /ws.
        ((ServletWebSocketHandlerRegistry) registry).setOrder(Ordered.HIGHEST_PRECEDENCE);
    }
}
