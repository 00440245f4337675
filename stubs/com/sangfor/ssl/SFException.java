package com.sangfor.ssl;

/** Stand-in for the Sangfor SSL VPN SDK's exception. */
public class SFException extends Exception {
}
