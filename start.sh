#!/usr/bin/env bash
# Builds the project, starts the local services it needs (.ci/services: PostgreSQL, Redis,
# ElasticMQ, GreenMail, the stand-in server) and runs the account service in the foreground.
set -e
cd "$(dirname "$0")"
mvn -q -B install -DskipTests
bash .ci/services
export AWS_ENDPOINT_URL_SQS=http://127.0.0.1:9324 AWS_ENDPOINT_URL_SNS=http://127.0.0.1:18080
exec mvn -q -B -pl 001_account spring-boot:run \
    -Dspring-boot.run.jvmArguments=-Djava.util.concurrent.ForkJoinPool.common.parallelism=8
