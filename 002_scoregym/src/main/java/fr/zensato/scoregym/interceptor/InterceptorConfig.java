package fr.zensato.scoregym.interceptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class InterceptorConfig implements WebMvcConfigurer {


  @Autowired
  AuthenticationProfileInterceptor authenticationProfileInterceptor;

     @Override
     public void addInterceptors(InterceptorRegistry registry) {

       // Requests excluded here skip the interceptor entirely, unlike the prefixes that preHandle
       // lets through on its own.
       registry.addInterceptor(authenticationProfileInterceptor).addPathPatterns("/api/**").excludePathPatterns("/api/authentification/", "/api/authentificationProfile","/api/evenements/","/api/synchro/**","/swagger-ui.html","/api/simulation/generate", "/api/video/authentificationProfile", "/api/video/getEvenements", "/api/display/**", "/api/style/**");

     }

}
