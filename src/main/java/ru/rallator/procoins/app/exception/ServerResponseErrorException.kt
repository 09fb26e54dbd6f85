/*
 * Exception carrying a fixed message for a server response error.
 */
package ru.`rallator`.procoins.app.exception

class ServerResponseErrorException : Exception("Server response error")
