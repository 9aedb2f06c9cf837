/*
 * Declares an empty package-private class holding an empty inner Builder class.
 */
package com.zenrevio.hitmusicnetwork;

class Request {
    public class Builder {
    }
}
