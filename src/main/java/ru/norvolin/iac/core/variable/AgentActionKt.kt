package ru.norvolin.iac.core.variable
