package me.opencalls.utils;

public class Auth {}
