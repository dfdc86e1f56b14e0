package com.it.prepbuddies.utils;

// Implemented by UrlDAO, AppSession and the adapters; none of them reads a constant from it.
public interface AppConstants {
}
