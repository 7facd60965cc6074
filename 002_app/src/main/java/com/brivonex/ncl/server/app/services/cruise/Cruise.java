/*
 * Holds one cruise's state (status, name, duration, start date and bucket name), each mapped to a
 * JSON property of the same name. Cleanup reads the status and bucket name to decide whether a
 * bucket belongs to an ongoing cruise. The resource layer hands out copies made by dup rather than
 * the stored instance.
 */
package com.brivonex.ncl.server.app.services.cruise;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class Cruise implements Cloneable {
	/**
	 * For cleanup, only NONE marks a cruise as not ongoing; every other value, including EXPORTED
	 * and EXPORT_FAILURE, protects its bucket from deletion.
	 */
	public enum Status {
		NONE, IN_PROGRESS, TRANSFERRING_DATA_TO_BLACK_PEARL, WRITING_TO_TAPE, WAITING_FOR_EXPORT, EXPORTING, DECONFIGURING_TRANSFER, EXPORTED,
		PREPARE_TAPE_LIBRARY, EXPORT_FAILURE
	}

	public static final DateTimeFormatter CRUISE_DATE_FORMAT = DateTimeFormatter.ISO_LOCAL_DATE;
	/**
	 * Produces zero-padded year, month, day, hour, minute and second joined by hyphens.
	 */
	public static final DateTimeFormatter CRUISE_DATE_TIME_FORMAT = DateTimeFormatter.ofPattern( "yyyy-MM-dd-HH-mm-ss" );

	/**
	 * Lets Jackson create an empty instance before it fills in the annotated fields.
	 */
	public Cruise() {
		//zero arg constructor
	}
	public Cruise(
			final Status status,
			final String name,
			final Integer duration,
			final LocalDate startDate,
			final String bucketName) {
		super();
		this.status = status;
		this.name = name;
		this.duration = duration;
		this.startDate = startDate;
		this.bucketName = bucketName;
	}
	@JsonProperty("status")
	private Status status;
	@JsonProperty("name")
	private String name;
	@JsonProperty("duration")
	private Integer duration;
	@JsonProperty("startDate")
	private LocalDate startDate;
	@JsonProperty("bucketName")
	private String bucketName;

	public Status getStatus() {
		return status;
	}
	public void setStatus(final Status status) {
		this.status = status;
	}
	public String getName() {
		return name;
	}
	public void setName(final String name) {
		this.name = name;
	}
	public Integer getDuration() {
		return duration;
	}
	public void setDuration(final Integer duration) {
		this.duration = duration;
	}
	public LocalDate getStartDate() {
		return startDate;
	}
	public void setStartDate(final LocalDate startDate) {
		this.startDate = startDate;
	}
	public String getBucketName() {
		return bucketName;
	}
	public void setBucketName(final String bucketName) {
		this.bucketName = bucketName;
	}

	/**
	 * Shallow copy through Object.clone. Every field holds an enum, String, Integer or LocalDate,
	 * so reassigning a field on the copy never affects the original. The class implements
	 * Cloneable, and the checked exception is wrapped so callers need not declare it.
	 */
	public Cruise dup() {
		try {
			return (Cruise)clone();
		} catch (final CloneNotSupportedException e) {
			throw new RuntimeException("Could not clone object", e);
		}
	}
}
