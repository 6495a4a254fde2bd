package com.sf.contacts.domain;

public class AvailableVehicle extends Vehicle {
}
