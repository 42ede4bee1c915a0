/*
 * Declares nothing itself; page, list and findByEntity come from BaseRepository.
 */
package com.github.ralnetra.warm.data.example;

import com.github.ralnetra.warm.data.jpa.BaseRepository;

public interface PersonRepository extends BaseRepository<Person, Long> {
}
