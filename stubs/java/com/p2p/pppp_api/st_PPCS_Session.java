package com.p2p.pppp_api;

/**
 * Stand-in for the P2P vendor SDK's session class, which no registry serves. The app only creates
 * one (Device.ppcsSession) and calls none of its members.
 */
public class st_PPCS_Session {
}
