package com.galnovia.account.config;

import com.galnovia.account.common.cache.LocalCache;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Fills LocalCache with the operator of an admin request, taken from its adminId header (as the
 * customer endpoints take userId from a header), and clears it when the request ends. Facade calls
 * come from other services without that header, so their operator logs read "0" (see AdminCache).
 */
@Configuration
public class AdminCacheConfig implements WebMvcConfigurer, HandlerInterceptor {

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // The facade paths are included so the cache is also cleared after every facade call.
        registry.addInterceptor(this).addPathPatterns("/credinex/account/admin/**", "/facade/**");
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // A missing header stores null. This interceptor never rejects a request.
        LocalCache.setAdminId(request.getHeader("adminId"));
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        // This runs even when the handler throws, so a pooled thread does not carry one request's
        // admin id into the next.
        LocalCache.remove();
    }
}
