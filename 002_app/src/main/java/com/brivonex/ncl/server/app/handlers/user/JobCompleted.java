/*
 * Empty type with no fields, taken as the parameter of the notifications endpoint.
 */
package com.brivonex.ncl.server.app.handlers.user;

public class JobCompleted {
}
